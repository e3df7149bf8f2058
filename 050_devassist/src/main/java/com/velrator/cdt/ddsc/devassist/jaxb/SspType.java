package com.velrator.cdt.ddsc.devassist.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The software platform version range (min and max, each optional) that an element applies to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sspType")
public class SspType {

    @XmlAttribute(name = "min")
    protected String min;
    @XmlAttribute(name = "max")
    protected String max;

    public String getMin() {
        return min;
    }

    public void setMin(final String value) {
        this.min = value;
    }

    public String getMax() {
        return max;
    }

    public void setMax(final String value) {
        this.max = value;
    }

}
