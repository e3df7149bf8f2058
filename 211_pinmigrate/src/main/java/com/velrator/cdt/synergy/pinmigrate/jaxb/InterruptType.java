/*
 * JAXB model of an "interruptType" element with name, optional repeated description, and value
 * children, written in that order. The name and value elements are required.
 */
package com.velrator.cdt.synergy.pinmigrate.jaxb;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "interruptType", propOrder = {
    "name",
    "description",
    "value"
})
public class InterruptType {

    @XmlElement(required = true)
    protected String name;
    // Has no setter. The list is created lazily in getDescription and edited in place.
    protected List<Description> description;
    // BigInteger holds an integer of any size without overflow.
    @XmlElement(required = true)
    protected BigInteger value;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public List<Description> getDescription() {
        if (description == null) {
            description = new ArrayList<Description>();
        }
        return this.description;
    }

    public BigInteger getValue() {
        return value;
    }

    public void setValue(BigInteger value) {
        this.value = value;
    }

}
