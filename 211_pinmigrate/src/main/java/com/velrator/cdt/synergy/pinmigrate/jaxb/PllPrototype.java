/*
 * Models a named chain of transformation stages plus optional descriptions, bound to XML through
 * JAXB field access. Each stage describes one step by its bit count, transformation kind and stage
 * name.
 */
package com.velrator.cdt.synergy.pinmigrate.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pllPrototype", propOrder = {
    "transformationStage",
    "description"
})
public class PllPrototype {

    // Required in the schema, yet the field starts null and is only created by the getter or by
    // unmarshalling.
    @XmlElement(required = true)
    protected List<TransformationStage> transformationStage;
    protected List<Description> description;
    // The name is an attribute, so it stays out of propOrder, and whitespace in it is collapsed on
    // reading.
    @XmlAttribute(name = "name", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "Name")
    protected String name;

    // Returns the live list, created empty on first call; with no setter, stages are appended
    // through it in order.
    public List<TransformationStage> getTransformationStage() {
        if (transformationStage == null) {
            transformationStage = new ArrayList<TransformationStage>();
        }
        return this.transformationStage;
    }

    public List<Description> getDescription() {
        if (description == null) {
            description = new ArrayList<Description>();
        }
        return this.description;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class TransformationStage {

        /**
         * long rather than int because the schema type is unsigned 32-bit: 4294967295 fits in a
         * long but would overflow an int.
         */
        @XmlAttribute(name = "valueBits", required = true)
        @XmlSchemaType(name = "unsignedInt")
        protected long valueBits;
        @XmlAttribute(name = "transformationType", required = true)
        protected ClockTransformationKind transformationType;
        @XmlAttribute(name = "stageName", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "Name")
        protected String stageName;

        public long getValueBits() {
            return valueBits;
        }

        public void setValueBits(long value) {
            this.valueBits = value;
        }

        public ClockTransformationKind getTransformationType() {
            return transformationType;
        }

        public void setTransformationType(ClockTransformationKind value) {
            this.transformationType = value;
        }

        public String getStageName() {
            return stageName;
        }

        public void setStageName(String value) {
            this.stageName = value;
        }

    }

}
