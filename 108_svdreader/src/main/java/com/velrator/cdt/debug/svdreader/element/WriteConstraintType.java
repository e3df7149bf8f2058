package com.velrator.cdt.debug.svdreader.element;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for writeConstraintType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="writeConstraintType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="writeAsRead" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="useEnumeratedValues" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="range" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="minimum" type="{}valueType"/>
 *                   &lt;element name="maximum" type="{}valueType"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "writeConstraintType", propOrder = { "writeAsRead",
		"useEnumeratedValues", "range" })
public class WriteConstraintType {

	// These use Boolean wrappers, not boolean, so null can mean the element was absent, which is
	// distinct from false.
	protected Boolean writeAsRead;
	protected Boolean useEnumeratedValues;
	// range is null when no range element is present.
	protected WriteConstraintType.Range range;

	/**
	 * Gets the value of the writeAsRead property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isWriteAsRead() {
		// Callers must check for null before unboxing. Auto-unboxing a null here throws
		// NullPointerException.
		return writeAsRead;
	}

	/**
	 * Sets the value of the writeAsRead property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setWriteAsRead(Boolean value) {
		this.writeAsRead = value;
	}

	/**
	 * Gets the value of the useEnumeratedValues property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isUseEnumeratedValues() {
		// This can also be null when the element is absent, so the same null check applies before
		// unboxing.
		return useEnumeratedValues;
	}

	/**
	 * Sets the value of the useEnumeratedValues property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setUseEnumeratedValues(Boolean value) {
		this.useEnumeratedValues = value;
	}

	/**
	 * Gets the value of the range property.
	 * 
	 * @return possible object is {@link WriteConstraintType.Range }
	 * 
	 */
	public WriteConstraintType.Range getRange() {
		return range;
	}

	/**
	 * Sets the value of the range property.
	 * 
	 * @param value
	 *            allowed object is {@link WriteConstraintType.Range }
	 * 
	 */
	public void setRange(WriteConstraintType.Range value) {
		this.range = value;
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
	 *       &lt;sequence>
	 *         &lt;element name="minimum" type="{}valueType"/>
	 *         &lt;element name="maximum" type="{}valueType"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "minimum", "maximum" })
	public static class Range {

		// minimum and maximum are required by the schema but are stored as raw strings. Nothing
		// here parses them or checks that minimum is less than or equal to maximum.
		@XmlElement(required = true)
		protected String minimum;
		// As with minimum, this can still be null after unmarshalling if the element was missing.
		@XmlElement(required = true)
		protected String maximum;

		/**
		 * Gets the value of the minimum property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getMinimum() {
			return minimum;
		}

		/**
		 * Sets the value of the minimum property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setMinimum(String value) {
			this.minimum = value;
		}

		/**
		 * Gets the value of the maximum property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getMaximum() {
			return maximum;
		}

		/**
		 * Sets the value of the maximum property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setMaximum(String value) {
			this.maximum = value;
		}

	}

}
