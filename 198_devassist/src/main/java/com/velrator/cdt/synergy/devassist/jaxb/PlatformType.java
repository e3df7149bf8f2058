/*
 * Binds platformType: three optional attributes and no child elements, with an id and min and max
 * values kept as strings. Nothing here parses or compares min and max, so no order between them is
 * enforced.
 */
package com.velrator.cdt.synergy.devassist.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "platformType")
public class PlatformType {

    @XmlAttribute(name = "id")
    protected String id;
    /**
     * A null min or max means that attribute was absent from the element.
     */
    @XmlAttribute(name = "min")
    protected String min;
    @XmlAttribute(name = "max")
    protected String max;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String value) {
        this.min = value;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String value) {
        this.max = value;
    }

}
