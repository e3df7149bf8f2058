/*
 * JAXB binding for an element whose required id attribute names a module; with field access, JAXB
 * fills the id field directly instead of calling the setter.
 */
package com.velrator.cdt.ddsc.devassist.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A reference to a module by its id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "moduleRefType")
public class ModuleRefType {

    @XmlAttribute(name = "id", required = true)
    protected String id;

    public String getId() {
        return id;
    }

    public void setId(final String value) {
        this.id = value;
    }

}
