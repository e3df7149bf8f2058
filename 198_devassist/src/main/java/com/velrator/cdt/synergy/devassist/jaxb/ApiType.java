/*
 * Binds the apiType element. It has optional approval, ssp, platform and moduleRef children, a
 * required description, any number of function entries and an optional version attribute.
 * DeveloperSupport stores instances under the element name api, and the function list holds
 * ApiFuncType objects.
 */
package com.velrator.cdt.synergy.devassist.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "apiType", propOrder = {
    "approval",
    "ssp",
    "platform",
    "moduleRef",
    "description",
    "function"
})
public class ApiType {

    protected ApprovalType approval;
    protected SspType ssp;
    protected PlatformType platform;
    protected ModuleRefType moduleRef;
    @XmlElement(required = true)
    protected String description;
    // There is no setter, and the getter creates the list on first use. Null here only means
    // nothing has been read or added yet.
    protected List<ApiFuncType> function;
    @XmlAttribute(name = "version")
    protected String version;

    public ApprovalType getApproval() {
        return approval;
    }

    public void setApproval(ApprovalType value) {
        this.approval = value;
    }

    public SspType getSsp() {
        return ssp;
    }

    public void setSsp(SspType value) {
        this.ssp = value;
    }

    public PlatformType getPlatform() {
        return platform;
    }

    public void setPlatform(PlatformType value) {
        this.platform = value;
    }

    public ModuleRefType getModuleRef() {
        return moduleRef;
    }

    public void setModuleRef(ModuleRefType value) {
        this.moduleRef = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    // Never returns null. It hands back the live list, so callers add or remove entries on it
    // directly and the changes appear on marshal.
    public List<ApiFuncType> getFunction() {
        if (function == null) {
            function = new ArrayList<ApiFuncType>();
        }
        return this.function;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

}
