/*
 * Holds one peripheral description that JAXB reads from or writes to XML. JAXB binds the fields
 * directly because access is FIELD, so the getters and setters serve Java callers only. Scalars,
 * including base address, size and reset values, stay as the raw element text. Registers, address
 * blocks and interrupts hang below as child objects. Repeated elements live in lists that are
 * created on first use, and the nested Dim class keeps an element's text together with its
 * filterCall attribute.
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
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * propOrder fixes the order in which child elements are written, and every non-attribute field
 * must be listed here or JAXB refuses the class when the context is built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "peripheralType", propOrder = {
    "dim",
    "dimIncrement",
    "dimIndex",
    "dimArrayIndex",
    "name",
    "version",
    "description",
    "alternatePeripheral",
    "groupName",
    "prependToName",
    "appendToName",
    "headerStructName",
    "disableCondition",
    "baseAddress",
    "size",
    "access",
    "protection",
    "resetValue",
    "resetMask",
    "addressBlock",
    "interrupt",
    "registers"
})
public class PeripheralType {

    protected Dim dim;
    // dim, dimIncrement and dimIndex are plain text, so nothing checks that they are numeric when
    // the XML is read.
    protected String dimIncrement;
    protected String dimIndex;
    protected DimArrayIndexType dimArrayIndex;
    // The required mark only shapes the schema, so an instance built in code can still hold null
    // here.
    @XmlElement(required = true)
    protected String name;
    protected String version;
    protected List<Description> description;
    protected String alternatePeripheral;
    // CollapsedStringAdapter trims the text and folds each run of whitespace to one space on
    // reading, so "  UART  0 " is stored as "UART 0".
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "Name")
    protected String groupName;
    protected String prependToName;
    protected String appendToName;
    protected String headerStructName;
    protected String disableCondition;
    // Kept as text, so the number notation used in the XML reaches callers unparsed and they must
    // convert it themselves.
    @XmlElement(required = true)
    protected String baseAddress;
    protected String size;
    // Mapped to the AccessType enum rather than kept as text.
    @XmlSchemaType(name = "token")
    protected AccessType access;
    protected String protection;
    protected String resetValue;
    protected String resetMask;
    protected List<AddressBlockType> addressBlock;
    protected List<InterruptType> interrupt;
    protected RegistersType registers;
    // derivedFrom and filterCall are attributes of the peripheral element, not child elements,
    // which is why propOrder leaves them out.
    @XmlAttribute(name = "derivedFrom")
    protected String derivedFrom;
    @XmlAttribute(name = "filterCall")
    protected String filterCall;

    public Dim getDim() {
        return dim;
    }

    public void setDim(Dim value) {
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

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    // Creates the list on first call and returns the live list, so the result is never null and
    // additions through it change this object; with no setter, callers add to it rather than
    // replace it.
    public List<Description> getDescription() {
        if (description == null) {
            description = new ArrayList<Description>();
        }
        return this.description;
    }

    public String getAlternatePeripheral() {
        return alternatePeripheral;
    }

    public void setAlternatePeripheral(String value) {
        this.alternatePeripheral = value;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String value) {
        this.groupName = value;
    }

    public String getPrependToName() {
        return prependToName;
    }

    public void setPrependToName(String value) {
        this.prependToName = value;
    }

    public String getAppendToName() {
        return appendToName;
    }

    public void setAppendToName(String value) {
        this.appendToName = value;
    }

    public String getHeaderStructName() {
        return headerStructName;
    }

    public void setHeaderStructName(String value) {
        this.headerStructName = value;
    }

    public String getDisableCondition() {
        return disableCondition;
    }

    public void setDisableCondition(String value) {
        this.disableCondition = value;
    }

    public String getBaseAddress() {
        return baseAddress;
    }

    public void setBaseAddress(String value) {
        this.baseAddress = value;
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

    // Same lazy pattern: a peripheral without address blocks yields an empty list, not null.
    public List<AddressBlockType> getAddressBlock() {
        if (addressBlock == null) {
            addressBlock = new ArrayList<AddressBlockType>();
        }
        return this.addressBlock;
    }

    // Each repeated interrupt element becomes one entry, in document order.
    public List<InterruptType> getInterrupt() {
        if (interrupt == null) {
            interrupt = new ArrayList<InterruptType>();
        }
        return this.interrupt;
    }


    // Unlike the lists, this returns null when the registers element is absent.
    public RegistersType getRegisters() {
        return registers;
    }

    public void setRegisters(RegistersType value) {
        this.registers = value;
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

    // Maps an element that has both text content and an attribute; RegisterType reuses this class
    // for its own dim element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class Dim {

        // @XmlValue binds the element's text, while filterCall below comes from an attribute of
        // the same element.
        @XmlValue
        protected String value;
        @XmlAttribute(name = "filterCall")
        protected String filterCall;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getFilterCall() {
            return filterCall;
        }

        public void setFilterCall(String value) {
            this.filterCall = value;
        }

    }

}
