/*
 * JAXB binding of the apiFuncRefType schema type, whose only content is the required id attribute
 * of an API function.
 */
package com.velrator.cdt.synergy.devassist.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A reference to an API function by its id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "apiFuncRefType")
public class ApiFuncRefType {

    /**
     * required only shapes the schema; without validation, a missing id unmarshals as null.
     */
    @XmlAttribute(name = "id", required = true)
    protected String id;

    public String getId() {
        return id;
    }

    public void setId(final String value) {
        this.id = value;
    }

}
