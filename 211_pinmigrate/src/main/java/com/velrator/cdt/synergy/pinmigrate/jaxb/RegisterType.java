/*
 * Holds one register description bound to XML by JAXB field access. Name and address offset are
 * required elements, the rest are optional, and most values, including offset, size and reset
 * value, stay as raw text. Access, modified-write behaviour and read action are mapped to enum
 * types, while the register's fields sit in a separate FieldsType object. derivedFrom, filterCall
 * and channelOverride are attributes of the register element itself.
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

/**
 * Every non-attribute field must appear in propOrder, which also sets the order of child elements
 * when writing.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "registerType", propOrder = {
    "dim",
    "dimIncrement",
    "dimIndex",
    "dimArrayIndex",
    "name",
    "displayName",
    "description",
    "alternateGroup",
    "alternateRegister",
    "addressOffset",
    "size",
    "access",
    "protection",
    "resetValue",
    "resetMask",
    "dataType",
    "modifiedWriteValues",
    "writeConstraint",
    "readAction",
    "fields"
})
public class RegisterType {

    // Reuses PeripheralType's nested Dim class, so the text value and filterCall attribute are
    // read the same way for registers and peripherals.
    protected PeripheralType.Dim dim;
    protected String dimIncrement;
    protected String dimIndex;
    protected DimArrayIndexType dimArrayIndex;
    @XmlElement(required = true)
    protected String name;
    protected String displayName;
    protected List<Description> description;
    protected String alternateGroup;
    protected String alternateRegister;
    // Kept as a string that callers must parse; an object built in code can hold null despite the
    // required mark.
    @XmlElement(required = true)
    protected String addressOffset;
    protected String size;
    @XmlSchemaType(name = "token")
    protected AccessType access;
    protected String protection;
    protected String resetValue;
    protected String resetMask;
    // Whitespace is collapsed on reading, so a value padded with spaces or line breaks reaches
    // callers as a single trimmed token.
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String dataType;
    @XmlSchemaType(name = "token")
    protected ModifiedWriteValuesType modifiedWriteValues;
    protected WriteConstraintType writeConstraint;
    // Mapped through ReadActionType, whose constants match the XML words clear, set, modify and
    // modifyExternal.
    @XmlSchemaType(name = "token")
    protected ReadActionType readAction;
    // A single FieldsType object rather than a list, null when the fields element is absent.
    protected FieldsType fields;
    @XmlAttribute(name = "derivedFrom")
    protected String derivedFrom;
    @XmlAttribute(name = "filterCall")
    protected String filterCall;
    // An extra attribute, left out of propOrder like the others, that is read and written as plain
    // text.
    @XmlAttribute(name = "channelOverride")
    protected String channelOverride;

    public PeripheralType.Dim getDim() {
        return dim;
    }

    public void setDim(PeripheralType.Dim value) {
        this.dim = value;
    }

    public String getDimIncrement() {
        return dimIncrement;
    }

    public void setDimIncrement(String value) {
        this.dimIncrement = value;
    }

    public String getDimIndex() {
        return dimIndex;
    }

    public void setDimIndex(String value) {
        this.dimIndex = value;
    }

    public DimArrayIndexType getDimArrayIndex() {
        return dimArrayIndex;
    }

    public void setDimArrayIndex(DimArrayIndexType value) {
        this.dimArrayIndex = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String value) {
        this.displayName = value;
    }


    // Creates the description list on first call and returns it live; add to it rather than
    // replace it, since there is no setter.
    public List<Description> getDescription() {
        if (description == null) {
            description = new ArrayList<Description>();
        }
        return this.description;
    }

    public String getAlternateGroup() {
        return alternateGroup;
    }

    public void setAlternateGroup(String value) {
        this.alternateGroup = value;
    }

    public String getAlternateRegister() {
        return alternateRegister;
    }

    public void setAlternateRegister(String value) {
        this.alternateRegister = value;
    }

    public String getAddressOffset() {
        return addressOffset;
    }

    public void setAddressOffset(String value) {
        this.addressOffset = value;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String value) {
        this.size = value;
    }

    public AccessType getAccess() {
        return access;
    }

    public void setAccess(AccessType value) {
        this.access = value;
    }

    public String getProtection() {
        return protection;
    }

    public void setProtection(String value) {
        this.protection = value;
    }

    public String getResetValue() {
        return resetValue;
    }

    public void setResetValue(String value) {
        this.resetValue = value;
    }

    public String getResetMask() {
        return resetMask;
    }

    public void setResetMask(String value) {
        this.resetMask = value;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String value) {
        this.dataType = value;
    }

    public ModifiedWriteValuesType getModifiedWriteValues() {
        return modifiedWriteValues;
    }

    public void setModifiedWriteValues(ModifiedWriteValuesType value) {
        this.modifiedWriteValues = value;
    }

    public WriteConstraintType getWriteConstraint() {
        return writeConstraint;
    }

    public void setWriteConstraint(WriteConstraintType value) {
        this.writeConstraint = value;
    }

    public ReadActionType getReadAction() {
        return readAction;
    }

    public void setReadAction(ReadActionType value) {
        this.readAction = value;
    }

    // Returns null when no fields element was present, so check before iterating.
    public FieldsType getFields() {
        return fields;
    }

    public void setFields(FieldsType value) {
        this.fields = value;
    }

    /**
     * Gets the value of the derivedFrom property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDerivedFrom() {
        return derivedFrom;
    }

    /**
     * Sets the value of the derivedFrom property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDerivedFrom(String value) {
        this.derivedFrom = value;
    }

    public String getFilterCall() {
        return filterCall;
    }

    public void setFilterCall(String value) {
        this.filterCall = value;
    }

	
    public String getChannelOverride() {
        return channelOverride;
    }


    // The parameter shadows the field, so the this prefix is what makes the assignment reach the
    // field.
    public void setChannelOverride(String channelOverride) {
        this.channelOverride = channelOverride;
    }


}
