package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.eww;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}project" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}batchBuild"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "project",
    "batchBuild"
})
@XmlRootElement(name = "workspace")
public class Workspace {

    // Project elements come before batchBuild per propOrder; this field stays null until
    // getProject is called or a project element is read.
    protected List<Project> project;
    // batchBuild has no lazy default, so if the input lacks it, or a new Workspace is never given
    // one, getBatchBuild returns null.
    @XmlElement(required = true)
    protected BatchBuild batchBuild;

    /**
     * Gets the value of the project property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the Jakarta XML Binding object. This is why there is
     * not a <CODE>set</CODE> method for the project property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getProject().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Project }
     * 
     * 
     * @return The value of the project property.
     */
    public List<Project> getProject() {
        // Lazy creation gives callers an empty list rather than null when no project elements
        // exist.
        if (project == null) {
            project = new ArrayList<>();
        }
        // The live list is returned, so edits made by callers go straight into marshalled output.
        return this.project;
    }

    /**
     * Gets the value of the batchBuild property.
     * 
     * @return possible object is {@link BatchBuild }
     * 
     */
    public BatchBuild getBatchBuild() {
        // Can return null; unlike the list getters, nothing is created on demand here.
        return batchBuild;
    }

}
