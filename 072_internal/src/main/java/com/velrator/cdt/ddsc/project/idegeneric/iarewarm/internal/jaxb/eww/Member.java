package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.eww;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Member complex type.
 * 
 * <pre>
 * &lt;complexType name="Member">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}project"/>
 *         &lt;element ref="{}configuration"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Member", propOrder = {
    "project",
    "configuration"
})
public class Member {

    // Marked required, yet unmarshalling input that lacks project leaves this null rather than
    // failing.
    @XmlElement(required = true)
    protected String project;
    // Same as project: the required flag does not stop a null value after reading input that omits
    // configuration.
    @XmlElement(required = true)
    protected String configuration;

    /**
     * Gets the value of the project property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getProject() {
        return project;
    }

    /**
     * Sets the value of the project property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setProject(String value) {
        // No check is done, so null or empty values are stored as given and written as they stand.
        this.project = value;
    }

    /**
     * Gets the value of the configuration property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getConfiguration() {
        return configuration;
    }

    /**
     * Sets the value of the configuration property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setConfiguration(String value) {
        this.configuration = value;
    }

}
