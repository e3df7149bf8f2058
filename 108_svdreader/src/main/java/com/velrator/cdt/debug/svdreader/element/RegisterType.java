package com.velrator.cdt.debug.svdreader.element;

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
 * Java class for registerType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="registerType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="dim" type="{}dimType" minOccurs="0"/>
 *         &lt;element name="dimIncrement" type="{}dimIncrementType" minOccurs="0"/>
 *         &lt;element name="dimIndex" type="{}dimIndexType" minOccurs="0"/>
 *         &lt;element name="dimName" type="{}dimNameType" minOccurs="0"/>
 *         &lt;element name="dimArrayIndex" type="{}dimArrayIndexType" minOccurs="0"/>
 *         &lt;element name="name" type="{}registerNameType"/>
 *         &lt;element name="displayName" type="{}displayNameType" minOccurs="0"/>
 *         &lt;element name="description" type="{}descriptionType" minOccurs="0"/>
 *         &lt;element name="alternateGroup" type="{}alternateGroupType" minOccurs="0"/>
 *         &lt;element name="alternateRegister" type="{}alternateRegisterType" minOccurs="0"/>
 *         &lt;element name="addressOffset" type="{}addressOffsetType"/>
 *         &lt;element name="size" type="{}sizeType" minOccurs="0"/>
 *         &lt;element name="access" type="{}accessType" minOccurs="0"/>
 *         &lt;element name="protection" type="{}protectionStringType" minOccurs="0"/>
 *         &lt;element name="resetValue" type="{}resetValueType" minOccurs="0"/>
 *         &lt;element name="resetMask" type="{}resetMaskType" minOccurs="0"/>
 *         &lt;element name="dataType" type="{}dataTypeType" minOccurs="0"/>
 *         &lt;element name="modifiedWriteValues" type="{}modifiedWriteValuesType" minOccurs="0"/>
 *         &lt;element name="writeConstraint" type="{}writeConstraintType" minOccurs="0"/>
 *         &lt;element name="readAction" type="{}readActionType" minOccurs="0"/>
 *         &lt;element name="fields" type="{}fieldsType" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="derivedFrom" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "registerType", propOrder = { "dim", "dimIncrement",
		"dimIndex", "dimName", "dimArrayIndex", "name", "displayName",
		"description", "alternateGroup", "alternateRegister", "addressOffset",
		"size", "access", "protection", "resetValue", "resetMask", "dataType",
		"modifiedWriteValues", "writeConstraint", "readAction", "fields" })
public class RegisterType {

	// Dimension, offset, size and reset values are all stored as unparsed strings.
	protected String dim;
	protected String dimIncrement;
	protected String dimIndex;
	protected String dimName;
	protected DimArrayIndexType dimArrayIndex;
	// name and addressOffset are required by the schema, but they are not enforced at unmarshal
	// time unless a schema is set.
	@XmlElement(required = true)
	protected String name;
	protected String displayName;
	// Unlike the other text properties, this starts as an empty string. When the element is absent
	// getDescription returns "" rather than null, but an explicit setDescription(null) still
	// stores null.
	protected String description = "";
	protected String alternateGroup;
	protected String alternateRegister;
	@XmlElement(required = true)
	protected String addressOffset;
	protected String size;
	@XmlSchemaType(name = "token")
	protected AccessType access;
	protected String protection;
	protected String resetValue;
	protected String resetMask;
	// dataType is collapsed and token-typed, so leading, trailing and repeated internal whitespace
	// is normalised before it is stored.
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String dataType;
	// An unrecognised token leaves this null, so null cannot tell a missing element apart from an
	// invalid one.
	@XmlSchemaType(name = "token")
	protected ModifiedWriteValuesType modifiedWriteValues;
	protected WriteConstraintType writeConstraint;
	@XmlSchemaType(name = "token")
	protected ReadActionType readAction;
	// This has no lazy default. getFields returns null when the register has no fields element.
	protected FieldsType fields;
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
	 * Gets the value of the displayName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Sets the value of the displayName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDisplayName(String value) {
		this.displayName = value;
	}

	/**
	 * Gets the value of the description property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDescription() {
		// This returns "" if the document omitted description, because of the field initialiser.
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
	 * Gets the value of the alternateGroup property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAlternateGroup() {
		return alternateGroup;
	}

	/**
	 * Sets the value of the alternateGroup property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAlternateGroup(String value) {
		this.alternateGroup = value;
	}

	/**
	 * Gets the value of the alternateRegister property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAlternateRegister() {
		return alternateRegister;
	}

	/**
	 * Sets the value of the alternateRegister property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAlternateRegister(String value) {
		this.alternateRegister = value;
	}

	/**
	 * Gets the value of the addressOffset property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAddressOffset() {
		return addressOffset;
	}

	/**
	 * Sets the value of the addressOffset property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAddressOffset(String value) {
		this.addressOffset = value;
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
	 * Gets the value of the dataType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDataType() {
		return dataType;
	}

	/**
	 * Sets the value of the dataType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDataType(String value) {
		this.dataType = value;
	}

	/**
	 * Gets the value of the modifiedWriteValues property.
	 * 
	 * @return possible object is {@link ModifiedWriteValuesType }
	 * 
	 */
	public ModifiedWriteValuesType getModifiedWriteValues() {
		return modifiedWriteValues;
	}

	/**
	 * Sets the value of the modifiedWriteValues property.
	 * 
	 * @param value
	 *            allowed object is {@link ModifiedWriteValuesType }
	 * 
	 */
	public void setModifiedWriteValues(ModifiedWriteValuesType value) {
		this.modifiedWriteValues = value;
	}

	/**
	 * Gets the value of the writeConstraint property.
	 * 
	 * @return possible object is {@link WriteConstraintType }
	 * 
	 */
	public WriteConstraintType getWriteConstraint() {
		return writeConstraint;
	}

	/**
	 * Sets the value of the writeConstraint property.
	 * 
	 * @param value
	 *            allowed object is {@link WriteConstraintType }
	 * 
	 */
	public void setWriteConstraint(WriteConstraintType value) {
		this.writeConstraint = value;
	}

	/**
	 * Gets the value of the readAction property.
	 * 
	 * @return possible object is {@link ReadActionType }
	 * 
	 */
	public ReadActionType getReadAction() {
		return readAction;
	}

	/**
	 * Sets the value of the readAction property.
	 * 
	 * @param value
	 *            allowed object is {@link ReadActionType }
	 * 
	 */
	public void setReadAction(ReadActionType value) {
		this.readAction = value;
	}

	/**
	 * Gets the value of the fields property.
	 * 
	 * @return possible object is {@link FieldsType }
	 * 
	 */
	public FieldsType getFields() {
		return fields;
	}

	/**
	 * Sets the value of the fields property.
	 * 
	 * @param value
	 *            allowed object is {@link FieldsType }
	 * 
	 */
	public void setFields(FieldsType value) {
		this.fields = value;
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
