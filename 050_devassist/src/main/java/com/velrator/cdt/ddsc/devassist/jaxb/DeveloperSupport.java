package com.velrator.cdt.ddsc.devassist.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice maxOccurs="unbounded" minOccurs="0">
 *         &lt;element name="api" type="apiType"/>
 *         &lt;element name="template" type="codeTemplateType"/>
 *         &lt;element name="calculation" type="calculationType"/>
 *       &lt;/choice>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "apiOrTemplateOrCalculation"
})
@XmlRootElement(name = "developerSupport")
public class DeveloperSupport {

    // One list holds all three element kinds in document order; the element name picks the Java
    // type on read, and the runtime class picks the element name on write.
    @XmlElements({
        @XmlElement(name = "api", type = ApiType.class),
        @XmlElement(name = "template", type = CodeTemplateType.class),
        @XmlElement(name = "calculation", type = CalculationType.class)
    })
    protected List<Object> apiOrTemplateOrCalculation;

    /**
     * Gets the value of the apiOrTemplateOrCalculation property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why
     * there is not a <CODE>set</CODE> method for the apiOrTemplateOrCalculation property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getApiOrTemplateOrCalculation().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ApiType } {@link CodeTemplateType } {@link CalculationType }
     *
     *
     */
    public List<Object> getApiOrTemplateOrCalculation() {
        // Never returns null; an empty document root yields an empty list on first call.
        if (apiOrTemplateOrCalculation == null) {
            apiOrTemplateOrCalculation = new ArrayList<>();
        }
        // Entries are typed Object, so callers must check with instanceof against ApiType,
        // CodeTemplateType and CalculationType; any other type cannot be marshalled.
        return this.apiOrTemplateOrCalculation;
    }

}
