/*
 * Maps a configure element: a required, repeatable list of type children plus an optional mode
 * attribute. Each child names a ConfigureTypeEnum value and may carry hide and select flags.
 */
package com.velrator.cdt.ddsc.cmsis.zone.jaxb.azone;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for ConfigureType complex type.
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigureType", propOrder = {
    "type"
})
public class ConfigureType {

    // JAXB fills this field directly while reading, so the list exists only when at least one type
    // element was present; otherwise getType creates it.
    @XmlElement(required = true)
    protected List<ConfigureType.Type> type;

    @XmlAttribute(name = "mode")
    protected ModeEnum mode;

    // Returns the live list, never null. There is no setter, so callers add or remove entries on
    // the returned list itself.
    public List<ConfigureType.Type> getType() {
        if (this.type == null) {
            this.type = new ArrayList<ConfigureType.Type>();
        }
        return this.type;
    }

    public ModeEnum getMode() {
        return this.mode;
    }

    public void setMode(ModeEnum value) {
        this.mode = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Type {

        @XmlAttribute(name = "name", required = true)
        protected ConfigureTypeEnum name;

        @XmlAttribute(name = "hide")
        protected Boolean hide;

        @XmlAttribute(name = "select")
        protected Boolean select;

        public ConfigureTypeEnum getName() {
            return this.name;
        }

        public void setName(ConfigureTypeEnum value) {
            this.name = value;
        }

        /**
         * Returns null when the hide attribute is absent, so unboxing the result straight into a
         * boolean throws NullPointerException; the same holds for isSelect.
         */
        public Boolean isHide() {
            return this.hide;
        }
        
        public void setHide(Boolean value) {
            this.hide = value;
        }

        public Boolean isSelect() {
            return this.select;
        }

        public void setSelect(Boolean value) {
            this.select = value;
        }

    }

}
