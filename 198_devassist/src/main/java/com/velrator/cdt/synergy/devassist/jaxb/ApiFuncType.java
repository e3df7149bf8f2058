/*
 * Maps one apiFuncType element to an object, with its required description child and its required
 * id and display attributes bound straight to the fields. ApiType keeps a list of these, one entry
 * per function element.
 */
package com.velrator.cdt.synergy.devassist.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "apiFuncType", propOrder = {
    "description"
})
public class ApiFuncType {

    // Required only in the schema sense: if the element is missing on unmarshal, the field just
    // stays null.
    @XmlElement(required = true)
    protected String description;
    @XmlAttribute(name = "id", required = true)
    protected String id;
    @XmlAttribute(name = "display", required = true)
    protected String display;

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String value) {
        this.display = value;
    }

}
