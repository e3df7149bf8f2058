/*
 * Binds the calculation element. It has single ssp and platform children, lists of module
 * references, devices, inputs and outputs, a required description and script, and display, id and
 * version attributes. The nested Device, Input and Output are anonymous types, so they exist only
 * inside a calculation. Input and Output name their variable through varname. Each list getter
 * creates its list on first call and returns the live list, so lists are filled by adding to them
 * rather than through setters. DeveloperSupport stores these under the element name calculation.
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
@XmlType(name = "calculationType", propOrder = {
    "ssp",
    "platform",
    "moduleRef",
    "device",
    "input",
    "output",
    "description",
    "script"
})
public class CalculationType {

    protected SspType ssp;
    protected PlatformType platform;
    // Unlike ApiType, which holds one ModuleRefType, a calculation may repeat moduleRef, so this
    // is a list.
    protected List<ModuleRefType> moduleRef;
    protected List<CalculationType.Device> device;
    protected List<CalculationType.Input> input;
    protected List<CalculationType.Output> output;
    @XmlElement(required = true)
    protected String description;
    // Holds the script text as a plain string; nothing here parses or runs it.
    @XmlElement(required = true)
    protected String script;
    // Display is the only required attribute, so id and version may stay null after unmarshal.
    @XmlAttribute(name = "display", required = true)
    protected String display;
    @XmlAttribute(name = "id")
    protected String id;
    @XmlAttribute(name = "version")
    protected String version;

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

    public List<ModuleRefType> getModuleRef() {
        if (moduleRef == null) {
            moduleRef = new ArrayList<ModuleRefType>();
        }
        return this.moduleRef;
    }

    // Returns the live device list, created empty on first call. The getModuleRef, getInput and
    // getOutput getters follow the same pattern.
    public List<CalculationType.Device> getDevice() {
        if (device == null) {
            device = new ArrayList<CalculationType.Device>();
        }
        return this.device;
    }

    public List<CalculationType.Input> getInput() {
        if (input == null) {
            input = new ArrayList<CalculationType.Input>();
        }
        return this.input;
    }

    public List<CalculationType.Output> getOutput() {
        if (output == null) {
            output = new ArrayList<CalculationType.Output>();
        }
        return this.output;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String value) {
        this.script = value;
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

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    // Anonymous type, bound only as the device child of a calculation and carrying just a required
    // name attribute.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Device {

        @XmlAttribute(name = "name", required = true)
        protected String name;

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }

    }

    // Describes one input variable. Varname and the description element are required, while
    // initial, display and hidden are optional.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "description",
        "initial"
    })
    public static class Input {

        @XmlElement(required = true)
        protected String description;
        // Optional child written after description, as propOrder sets; it is null when the input
        // has no initial value.
        protected String initial;
        @XmlAttribute(name = "varname", required = true)
        protected String varname;
        @XmlAttribute(name = "display")
        protected String display;
        // Kept as a raw string with no conversion to a boolean, so callers interpret its text
        // themselves.
        @XmlAttribute(name = "hidden")
        protected String hidden;

        public String getDescription() {
            return description;
        }

        public void setDescription(String value) {
            this.description = value;
        }

        public String getInitial() {
            return initial;
        }

        public void setInitial(String value) {
            this.initial = value;
        }

        public String getVarname() {
            return varname;
        }

        public void setVarname(String value) {
            this.varname = value;
        }

        public String getDisplay() {
            return display;
        }

        public void setDisplay(String value) {
            this.display = value;
        }

        public String getHidden() {
            return hidden;
        }

        public void setHidden(String value) {
            this.hidden = value;
        }

    }

    // Same shape as Input without initial or hidden: a required description element, a required
    // varname and an optional display.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "description"
    })
    public static class Output {

        @XmlElement(required = true)
        protected String description;
        @XmlAttribute(name = "varname", required = true)
        protected String varname;
        @XmlAttribute(name = "display")
        protected String display;

        public String getDescription() {
            return description;
        }

        public void setDescription(String value) {
            this.description = value;
        }

        public String getVarname() {
            return varname;
        }

        public void setVarname(String value) {
            this.varname = value;
        }

        public String getDisplay() {
            return display;
        }

        public void setDisplay(String value) {
            this.display = value;
        }
    }
}
