package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * One option of a settings group's data: its name (one of the known option names), an optional
 * version, and its state values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Option", propOrder = {
    "name",
    "version",
    "state"
})
public class Option {

    @XmlElement(required = true)
    protected OptionName name;
    protected Integer version;
    // An option may hold several state elements, kept in document order. The getter never returns null.
    protected List<String> state;

    public OptionName getName() {
        return name;
    }

    public void setName(OptionName value) {
        this.name = value;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer value) {
        this.version = value;
    }

    public List<String> getState() {
        if (state == null) {
            state = new ArrayList<>();
        }
        return this.state;
    }

}
