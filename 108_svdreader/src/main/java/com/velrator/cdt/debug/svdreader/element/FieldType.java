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
 * Java class for fieldType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="fieldType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="dim" type="{}dimType" minOccurs="0"/>
 *         &lt;element name="dimIncrement" type="{}dimIncrementType" minOccurs="0"/>
 *         &lt;element name="dimIndex" type="{}dimIndexType" minOccurs="0"/>
 *         &lt;element name="dimName" type="{}dimNameType" minOccurs="0"/>
 *         &lt;element name="dimArrayIndex" type="{}dimArrayIndexType" minOccurs="0"/>
 *         &lt;element name="name" type="{}fieldlNameType"/>
 *         &lt;element name="description" type="{}descriptionType" minOccurs="0"/>
 *         &lt;element name="lsb" type="{}fieldlNameType" minOccurs="0"/>
 *         &lt;element name="msb" type="{}fieldlNameType" minOccurs="0"/>
 *         &lt;element name="bitOffset" type="{}fieldlOffsetType" minOccurs="0"/>
 *         &lt;element name="bitWidth" type="{}fieldlWidthType" minOccurs="0"/>
 *         &lt;element name="bitRange" type="{}bitRangeType" minOccurs="0"/>
 *         &lt;element name="access" type="{}accessType" minOccurs="0"/>
 *         &lt;element name="modifiedWriteValues" type="{}modifiedWriteValuesType" minOccurs="0"/>
 *         &lt;element name="writeConstraint" type="{}writeConstraintType" minOccurs="0"/>
 *         &lt;element name="readAction" type="{}readActionType" minOccurs="0"/>
 *         &lt;element name="enumeratedValues" type="{}enumerationType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="derivedFrom" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fieldType", propOrder = { "dim", "dimIncrement", "dimIndex",
		"dimName", "dimArrayIndex", "name", "description", "lsb", "msb",
		"bitOffset", "bitWidth", "bitRange", "access", "modifiedWriteValues",
		"writeConstraint", "readAction", "enumeratedValues" })
public class FieldType {

	// Dimension values such as dim and dimIncrement are kept as the raw element text. Nothing in
	// this class parses them, so number formats and validation are left to whoever reads them.
	protected String dim;
	protected String dimIncrement;
	protected String dimIndex;
	protected String dimName;
	// This is null when the element is absent, like every other optional single-valued property
	// here.
	protected DimArrayIndexType dimArrayIndex;
	// JAXB marks this as required in the schema it derives, but unmarshalling does not enforce it
	// unless a schema is attached, so a field without a name leaves this null.
	@XmlElement(required = true)
	protected String name;
	protected String description;
	// lsb, msb, bitOffset, bitWidth and bitRange are separate, independent properties. Nothing
	// here checks that they agree with each other or that only one style is given.
	protected String lsb;
	protected String msb;
	protected String bitOffset;
	protected String bitWidth;
	// The collapsing adapter trims the text and turns each run of whitespace into a single space
	// before it is stored. Code that compares bitRange text therefore sees the normalised form.
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String bitRange;
	@XmlSchemaType(name = "token")
	protected AccessType access;
	@XmlSchemaType(name = "token")
	protected ModifiedWriteValuesType modifiedWriteValues;
	protected WriteConstraintType writeConstraint;
	@XmlSchemaType(name = "token")
	protected ReadActionType readAction;
	// This stays null until the document supplies an element or getEnumeratedValues is called.
	// Read it only through the getter.
	protected List<EnumerationType> enumeratedValues;
	// This is bound as an XML attribute, not a child element, so it is not part of propOrder.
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
	 * Gets the value of the lsb property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLsb() {
		return lsb;
	}

	/**
	 * Sets the value of the lsb property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLsb(String value) {
		this.lsb = value;
	}

	/**
	 * Gets the value of the msb property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMsb() {
		return msb;
	}

	/**
	 * Sets the value of the msb property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setMsb(String value) {
		this.msb = value;
	}

	/**
	 * Gets the value of the bitOffset property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBitOffset() {
		return bitOffset;
	}

	/**
	 * Sets the value of the bitOffset property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBitOffset(String value) {
		this.bitOffset = value;
	}

	/**
	 * Gets the value of the bitWidth property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBitWidth() {
		return bitWidth;
	}

	/**
	 * Sets the value of the bitWidth property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBitWidth(String value) {
		this.bitWidth = value;
	}

	/**
	 * Gets the value of the bitRange property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBitRange() {
		return bitRange;
	}

	/**
	 * Sets the value of the bitRange property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBitRange(String value) {
		this.bitRange = value;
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
	 * Gets the value of the enumeratedValues property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the enumeratedValues property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getEnumeratedValues().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link EnumerationType }
	 * 
	 * 
	 */
	public List<EnumerationType> getEnumeratedValues() {
		// The list is created on first access, so this getter never returns null. If the document
		// had no enumeratedValues, the caller gets an empty list.
		if (enumeratedValues == null) {
			enumeratedValues = new ArrayList<EnumerationType>();
		}
		// The caller receives the stored list itself, and changes to it change this object. There
		// is no setter.
		return this.enumeratedValues;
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
