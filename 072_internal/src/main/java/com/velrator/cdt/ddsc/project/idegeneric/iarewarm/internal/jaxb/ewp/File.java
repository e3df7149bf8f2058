/*
 * Binds one file reference: its required name and any tag strings, written in that order.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.List;

/**
 * The tag list has no accessor here; with field access JAXB still reads and writes it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "File", propOrder = {
    "name",
    "tag"
})
public class File {

    @XmlElement(required = true)
    protected String name;
    // A file can have zero or more tag elements.
    protected List<String> tag;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
