package com.velrator.cdt.debug.svdreader.element;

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
 * <p>
 * Java class for peripheralType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="peripheralType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="dim" type="{}dimType" minOccurs="0"/>
 *         &lt;element name="dimIncrement" type="{}dimIncrementType" minOccurs="0"/>
 *         &lt;element name="dimIndex" type="{}dimIndexType" minOccurs="0"/>
 *         &lt;element name="dimName" type="{}dimNameType" minOccurs="0"/>
 *         &lt;element name="dimArrayIndex" type="{}dimArrayIndexType" minOccurs="0"/>
 *         &lt;element name="name" type="{}peripheralNameType"/>
 *         &lt;element name="version" type="{}versionType" minOccurs="0"/>
 *         &lt;element name="description" type="{}descriptionType" minOccurs="0"/>
 *         &lt;element name="alternatePeripheral" type="{}peripheralNameType" minOccurs="0"/>
 *         &lt;element name="groupName" type="{}groupNameType" minOccurs="0"/>
 *         &lt;element name="prependToName" type="{}prependToNameType" minOccurs="0"/>
 *         &lt;element name="appendToName" type="{}appendToNameType" minOccurs="0"/>
 *         &lt;element name="headerStructName" type="{}headerStructNameType" minOccurs="0"/>
 *         &lt;element name="disableCondition" type="{}disableConditionType" minOccurs="0"/>
 *         &lt;element name="baseAddress" type="{}addressType"/>
 *         &lt;element name="size" type="{}sizeType" minOccurs="0"/>
 *         &lt;element name="access" type="{}accessType" minOccurs="0"/>
 *         &lt;element name="protection" type="{}protectionStringType" minOccurs="0"/>
 *         &lt;element name="resetValue" type="{}resetValueType" minOccurs="0"/>
 *         &lt;element name="resetMask" type="{}resetMaskType" minOccurs="0"/>
 *         &lt;element name="addressBlock" type="{}addressBlockType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="interrupt" type="{}interruptType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="registers" type="{}registersType" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="derivedFrom" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "peripheralType", propOrder = { "dim", "dimIncrement",
		"dimIndex", "dimName", "dimArrayIndex", "name", "version",
		"description", "alternatePeripheral", "groupName", "prependToName",
		"appendToName", "headerStructName", "disableCondition", "baseAddress",
		"size", "access", "protection", "resetValue", "resetMask",
		"addressBlock", "interrupt", "registers" })
public class PeripheralType {

	// Every dimension and address value in this class is raw text. baseAddress, size and
	// resetValue are not converted to numbers here, so formats such as hexadecimal prefixes reach
	// callers unchanged.
	protected String dim;
	protected String dimIncrement;
	protected String dimIndex;
	protected String dimName;
	protected DimArrayIndexType dimArrayIndex;
	// name and baseAddress are the only required elements. They are not checked at unmarshal time
	// without a schema, so either can still be null.
	@XmlElement(required = true)
	protected String name;
	protected String version;
	protected String description;
	protected String alternatePeripheral;
	// groupName is whitespace-collapsed and typed as an XML Name. With the adapter, surrounding
	// whitespace is removed before the value is stored.
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "Name")
	protected String groupName;
	protected String prependToName;
	protected String appendToName;
	protected String headerStructName;
	protected String disableCondition;
	// The value is kept as a string. Callers that compute addresses must parse it themselves.
	@XmlElement(required = true)
	protected String baseAddress;
	protected String size;
	// If the token is not a valid AccessType value, this ends up null, the same as when the
	// element is absent.
	@XmlSchemaType(name = "token")
	protected AccessType access;
	protected String protection;
	protected String resetValue;
	protected String resetMask;
	// Both lists are created lazily by their getters. The fields themselves may be null, so use
	// getAddressBlock and getInterrupt.
	protected List<AddressBlockType> addressBlock;
	protected List<InterruptType> interrupt;
	// Unlike the lists, registers has no lazy default. getRegisters returns null when the
	// peripheral has no registers element.
	protected RegistersType registers;
	// derivedFrom is only stored here. Copying properties from the named peripheral is not done by
	// this class.
	@XmlAttribute(name = "derivedFrom")
	protected String derivedFrom;

	/**
	 * Gets the value of the dim property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getDim() {
		return dim;
	}

	/**
	 * Sets the value of the dim property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setDim(String value) {
		this.dim = value;
	}

	/**
	 * Gets the value of the dimIncrement property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getDimIncrement() {
		return dimIncrement;
	}

	/**
	 * Sets the value of the dimIncrement property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setDimIncrement(String value) {
		this.dimIncrement = value;
	}

	/**
	 * Gets the value of the dimIndex property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getDimIndex() {
		return dimIndex;
	}

	/**
	 * Sets the value of the dimIndex property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setDimIndex(String value) {
		this.dimIndex = value;
	}

	/**
	 * Gets the value of the dimName property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getDimName() {
		return dimName;
	}

	/**
	 * Sets the value of the dimName property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setDimName(String value) {
		this.dimName = value;
	}

	/**
	 * Gets the value of the dimArrayIndex property.
	 *
	 * @return possible object is {@link DimArrayIndexType }
	 *
	 */
	public DimArrayIndexType getDimArrayIndex() {
		return dimArrayIndex;
	}

	/**
	 * Sets the value of the dimArrayIndex property.
	 *
	 * @param value
	 *            allowed object is {@link DimArrayIndexType }
	 *
	 */
	public void setDimArrayIndex(DimArrayIndexType value) {
		this.dimArrayIndex = value;
	}

	/**
	 * Gets the value of the name property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the version property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Sets the value of the version property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setVersion(String value) {
		this.version = value;
	}

	/**
	 * Gets the value of the description property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the alternatePeripheral property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getAlternatePeripheral() {
		return alternatePeripheral;
	}

	/**
	 * Sets the value of the alternatePeripheral property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setAlternatePeripheral(String value) {
		this.alternatePeripheral = value;
	}

	/**
	 * Gets the value of the groupName property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * Sets the value of the groupName property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setGroupName(String value) {
		this.groupName = value;
	}

	/**
	 * Gets the value of the prependToName property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getPrependToName() {
		return prependToName;
	}

	/**
	 * Sets the value of the prependToName property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setPrependToName(String value) {
		this.prependToName = value;
	}

	/**
	 * Gets the value of the appendToName property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getAppendToName() {
		return appendToName;
	}

	/**
	 * Sets the value of the appendToName property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setAppendToName(String value) {
		this.appendToName = value;
	}

	/**
	 * Gets the value of the headerStructName property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getHeaderStructName() {
		return headerStructName;
	}

	/**
	 * Sets the value of the headerStructName property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setHeaderStructName(String value) {
		this.headerStructName = value;
	}

	/**
	 * Gets the value of the disableCondition property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getDisableCondition() {
		return disableCondition;
	}

	/**
	 * Sets the value of the disableCondition property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setDisableCondition(String value) {
		this.disableCondition = value;
	}

	/**
	 * Gets the value of the baseAddress property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getBaseAddress() {
		return baseAddress;
	}

	/**
	 * Sets the value of the baseAddress property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setBaseAddress(String value) {
		this.baseAddress = value;
	}

	/**
	 * Gets the value of the size property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getSize() {
		return size;
	}

	/**
	 * Sets the value of the size property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setSize(String value) {
		this.size = value;
	}

	/**
	 * Gets the value of the access property.
	 *
	 * @return possible object is {@link AccessType }
	 *
	 */
	public AccessType getAccess() {
		return access;
	}

	/**
	 * Sets the value of the access property.
	 *
	 * @param value
	 *            allowed object is {@link AccessType }
	 *
	 */
	public void setAccess(AccessType value) {
		this.access = value;
	}

	/**
	 * Gets the value of the protection property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getProtection() {
		return protection;
	}

	/**
	 * Sets the value of the protection property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setProtection(String value) {
		this.protection = value;
	}

	/**
	 * Gets the value of the resetValue property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getResetValue() {
		return resetValue;
	}

	/**
	 * Sets the value of the resetValue property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setResetValue(String value) {
		this.resetValue = value;
	}

	/**
	 * Gets the value of the resetMask property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getResetMask() {
		return resetMask;
	}

	/**
	 * Sets the value of the resetMask property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setResetMask(String value) {
		this.resetMask = value;
	}

	/**
	 * Gets the value of the addressBlock property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the addressBlock property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getAddressBlock().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link AddressBlockType }
	 *
	 *
	 */
	public List<AddressBlockType> getAddressBlock() {
		// Creating the list on first use guarantees a non-null, mutable return. Additions made by
		// the caller persist in this object.
		if (addressBlock == null) {
			addressBlock = new ArrayList<AddressBlockType>();
		}
		return this.addressBlock;
	}

	/**
	 * Gets the value of the interrupt property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the interrupt property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getInterrupt().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link InterruptType }
	 *
	 *
	 */
	public List<InterruptType> getInterrupt() {
		// The list is created here on first use and returned live, the same as for addressBlock.
		if (interrupt == null) {
			interrupt = new ArrayList<InterruptType>();
		}
		return this.interrupt;
	}

	/**
	 * Gets the value of the registers property.
	 *
	 * @return possible object is {@link RegistersType }
	 *
	 */
	public RegistersType getRegisters() {
		// This can be null. Check it before calling getClusterOrRegister.
		return registers;
	}

	/**
	 * Sets the value of the registers property.
	 *
	 * @param value
	 *            allowed object is {@link RegistersType }
	 *
	 */
	public void setRegisters(RegistersType value) {
		this.registers = value;
	}

	/**
	 * Gets the value of the derivedFrom property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getDerivedFrom() {
		return derivedFrom;
	}

	/**
	 * Sets the value of the derivedFrom property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setDerivedFrom(String value) {
		this.derivedFrom = value;
	}

}
