/*
 * Binds a template element. It has optional source, approval, ssp and platform children, a list of
 * module references, required content text, and display, id, category and version attributes. Its
 * nested ModuleRef differs from the shared ModuleRefType: it is an anonymous type holding an id
 * plus a list of ApiFuncRefType function references, so a template can name the functions it uses
 * in each module. Source likewise wraps only an id. Lists are created lazily by their getters and
 * edited in place.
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
@XmlType(name = "codeTemplateType", propOrder = {
    "source",
    "approval",
    "ssp",
    "platform",
    "moduleRef",
    "content"
})
public class CodeTemplateType {

    protected CodeTemplateType.Source source;
    protected ApprovalType approval;
    protected SspType ssp;
    protected PlatformType platform;
    // Uses the nested ModuleRef rather than ModuleRefType as ApiType does, so objects of the two
    // classes cannot be mixed in this list.
    protected List<CodeTemplateType.ModuleRef> moduleRef;
    // Holds the template body as a string. It is required only in the schema sense, so it is null
    // if the element is missing.
    @XmlElement(required = true)
    protected String content;
    @XmlAttribute(name = "display", required = true)
    protected String display;
    @XmlAttribute(name = "id")
    protected String id;
    // An optional attribute taken as free text; nothing here limits its values.
    @XmlAttribute(name = "category")
    protected String category;
    @XmlAttribute(name = "version")
    protected String version;

    public CodeTemplateType.Source getSource() {
        return source;
    }

    public void setSource(CodeTemplateType.Source value) {
        this.source = value;
    }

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

    public List<CodeTemplateType.ModuleRef> getModuleRef() {
        if (moduleRef == null) {
            moduleRef = new ArrayList<CodeTemplateType.ModuleRef>();
        }
        return this.moduleRef;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        this.content = value;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String value) {
        this.display = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String value) {
        this.category = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "function"
    })
    public static class ModuleRef {

        protected List<ApiFuncRefType> function;
        @XmlAttribute(name = "id", required = true)
        protected String id;

        // Live list of function references for this module, created empty on first call. An empty
        // list means the template names the module without any of its functions.
        public List<ApiFuncRefType> getFunction() {
            if (function == null) {
                function = new ArrayList<ApiFuncRefType>();
            }
            return this.function;
        }

        public String getId() {
            return id;
        }

        public void setId(String value) {
            this.id = value;
        }

    }

    // Anonymous type holding one required id attribute; a template keeps at most one source.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Source {

        @XmlAttribute(name = "id", required = true)
        protected String id;

        public String getId() {
            return id;
        }

        public void setId(String value) {
            this.id = value;
        }

    }

}
