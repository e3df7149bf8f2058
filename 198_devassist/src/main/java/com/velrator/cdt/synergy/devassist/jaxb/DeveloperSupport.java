/*
 * Root element developerSupport. It reads and writes a single mixed list in which each api,
 * template and calculation child becomes an ApiType, CodeTemplateType or CalculationType, kept in
 * document order.
 */
package com.velrator.cdt.synergy.devassist.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "apiOrTemplateOrCalculation"
})
@XmlRootElement(name = "developerSupport")
public class DeveloperSupport {

    // On unmarshal the element name picks the class, and on marshal the class picks the element
    // name. Only these three classes are mapped, so readers check each entry with instanceof.
    @XmlElements({
        @XmlElement(name = "api", type = ApiType.class),
        @XmlElement(name = "template", type = CodeTemplateType.class),
        @XmlElement(name = "calculation", type = CalculationType.class)
    })
    protected List<Object> apiOrTemplateOrCalculation;

    public List<Object> getApiOrTemplateOrCalculation() {
        if (apiOrTemplateOrCalculation == null) {
            apiOrTemplateOrCalculation = new ArrayList<Object>();
        }
        return this.apiOrTemplateOrCalculation;
    }

}
