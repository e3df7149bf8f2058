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
 * JAXB reads and writes the fields directly, so getters and setters are never called while
 * binding, and any logic added to them is bypassed. propOrder names Java fields, not elements,
 * which is why it lists "_switch". Renaming a field means editing this list as well.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fieldType", propOrder = { "dim", "dimIncrement", "dimIndex",
		"dimArrayIndex", "name", "description", "lsb", "msb", "bitOffset",
		"bitWidth", "bitRange", "access", "modifiedWriteValues",
		"writeConstraint", "readAction", "enumeratedValues", "_switch" })
public class FieldType {

	// This reuses the Dim type nested in PeripheralType, so changes there affect this element too.
	protected PeripheralType.Dim dim;

	protected String dimIncrement;

	protected String dimIndex;

	protected DimArrayIndexType dimArrayIndex;

	// required only marks the element as mandatory in the generated schema. Without a validating
	// Schema, unmarshal still leaves name null when the element is missing.
	@XmlElement(required = true)
	protected String name;

	// Each repeated description element becomes one list entry. The field is null until unmarshal
	// finds one or the getter is called.
	protected List<Description> description;

	// Bit positions are kept as raw text rather than numbers. Nothing here parses or range-checks
	// them, so callers must convert them themselves.
	protected String lsb;

	protected String msb;

	protected String bitOffset;

	protected String bitWidth;

	// On unmarshal the adapter trims the text and collapses each inner run of whitespace to one
	// space, so "  a   b " is stored as "a b". The other String fields keep their text exactly as
	// read.
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String bitRange;
	// The token schema type only shapes the generated schema. Text that matches no constant of the
	// enum unmarshals to null rather than failing.
	@XmlSchemaType(name = "token")
	protected AccessType access;

	// As with access, the token type affects the schema only, and unknown text gives null.
	@XmlSchemaType(name = "token")
	protected ModifiedWriteValuesType modifiedWriteValues;

	protected WriteConstraintType writeConstraint;

	@XmlSchemaType(name = "token")
	protected ReadActionType readAction;

	protected List<EnumerationType> enumeratedValues;

	// The element is named "switch", which is a Java keyword, so the field carries a leading
	// underscore and the element name is given explicitly.
	@XmlElement(name = "switch")
	protected List<Switch> _switch;

	// Attributes are not ordered by propOrder. Each stays null when absent from the input and is
	// then left out on marshal.
	@XmlAttribute(name = "derivedFrom")
	protected String derivedFrom;
	@XmlAttribute(name = "filterCall")
	protected String filterCall;
	@XmlAttribute(name = "channelOverride")
	protected String channelOverride;

	/**
	 * Gets the value of the dim property.
	 * 
	 * @return possible object is {@link PeripheralType.Dim }
	 * 
	 */
	public PeripheralType.Dim getDim() {
		return dim;
	}

	/**
	 * Sets the value of the dim property.
	 * 
	 * @param value
	 *            allowed object is {@link PeripheralType.Dim }
	 * 
	 */
	public void setDim(PeripheralType.Dim value) {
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
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the description property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getDescription().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Description }
	 * 
	 *
	 */
	public List<Description> getDescription() {
		// The list is created on the first call, so this never returns null. Calling it on a field
		// that had no description adds an empty list, which marshals as no elements, so output is
		// unchanged.
		if (description == null) {
			description = new ArrayList<>();
		}
		return this.description;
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
		// Same lazy creation as getDescription. Edit the returned list in place, since there is no
		// setter to replace it.
		if (enumeratedValues == null) {
			enumeratedValues = new ArrayList<>();
		}
		return this.enumeratedValues;
	}

	/**
	 * Gets the value of the switch property.
	 *
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the switch property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getSwitch().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Switch }
	 * 
	 *
	 */
	public List<Switch> getSwitch() {
		// Same lazy creation. Each switch child element read becomes one entry, in document order.
		if (_switch == null) {
			_switch = new ArrayList<>();
		}
		return this._switch;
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

	/**
	 * Gets the value of the filterCall property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFilterCall() {
		return filterCall;
	}

	/**
	 * Sets the value of the filterCall property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFilterCall(String value) {
		this.filterCall = value;
	}

	/**
	 * Gets the value of the channelOverride property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getChannelOverride() {
		return channelOverride;
	}

	/**
	 * Sets the value of the channelOverride property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setChannelOverride(String value) {
		this.channelOverride = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;attribute name="type" use="required" type="{}switchType" />
	 *       &lt;attribute name="inputSignalRef" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
	 *       &lt;attribute name="outSignalRef" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
	 *       &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Switch {

		/**
		 * All four attributes are declared required, but this is checked only when a validating
		 * Schema is set. Otherwise a missing attribute leaves its field null.
		 */
		@XmlAttribute(name = "type", required = true)
		protected SwitchType type;
		@XmlAttribute(name = "inputSignalRef", required = true)
		@XmlSchemaType(name = "anySimpleType")
		protected String inputSignalRef;
		@XmlAttribute(name = "outSignalRef", required = true)
		@XmlSchemaType(name = "anySimpleType")
		protected String outSignalRef;
		@XmlAttribute(name = "value", required = true)
		@XmlSchemaType(name = "anySimpleType")
		protected String value;

		/**
		 * Gets the value of the type property.
		 * 
		 * @return possible object is {@link SwitchType }
		 * 
		 */
		public SwitchType getType() {
			return type;
		}

		/**
		 * Sets the value of the type property.
		 * 
		 * @param value
		 *            allowed object is {@link SwitchType }
		 * 
		 */
		public void setType(SwitchType value) {
			this.type = value;
		}

		/**
		 * Gets the value of the inputSignalRef property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getInputSignalRef() {
			return inputSignalRef;
		}

		/**
		 * Sets the value of the inputSignalRef property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setInputSignalRef(String value) {
			this.inputSignalRef = value;
		}

		/**
		 * Gets the value of the outSignalRef property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getOutSignalRef() {
			return outSignalRef;
		}

		/**
		 * Sets the value of the outSignalRef property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setOutSignalRef(String value) {
			this.outSignalRef = value;
		}

		/**
		 * Gets the value of the value property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getValue() {
			return value;
		}

		/**
		 * Sets the value of the value property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setValue(String value) {
			this.value = value;
		}

	}

}
