package com.velrator.cdt.debug.svdreader.element;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for modifiedWriteValuesType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="modifiedWriteValuesType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
 *     &lt;enumeration value="oneToClear"/>
 *     &lt;enumeration value="oneToSet"/>
 *     &lt;enumeration value="oneToToggle"/>
 *     &lt;enumeration value="zeroToClear"/>
 *     &lt;enumeration value="zeroToSet"/>
 *     &lt;enumeration value="zeroToToggle"/>
 *     &lt;enumeration value="clear"/>
 *     &lt;enumeration value="set"/>
 *     &lt;enumeration value="modify"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "modifiedWriteValuesType")
@XmlEnum
public enum ModifiedWriteValuesType {

	/**
	 * Each constant's XmlEnumValue text must match the string passed to its constructor. JAXB uses
	 * the annotation, while fromValue uses the field, so the two must stay in step.
	 */
	@XmlEnumValue("oneToClear")
	ONE_TO_CLEAR("oneToClear"),
	@XmlEnumValue("oneToSet")
	ONE_TO_SET("oneToSet"),
	@XmlEnumValue("oneToToggle")
	ONE_TO_TOGGLE("oneToToggle"),
	@XmlEnumValue("zeroToClear")
	ZERO_TO_CLEAR("zeroToClear"),
	@XmlEnumValue("zeroToSet")
	ZERO_TO_SET("zeroToSet"),
	@XmlEnumValue("zeroToToggle")
	ZERO_TO_TOGGLE("zeroToToggle"),
	@XmlEnumValue("clear")
	CLEAR("clear"), @XmlEnumValue("set")
	SET("set"), @XmlEnumValue("modify")
	MODIFY("modify");
	/**
	 * This holds the exact XML token. Matching is case-sensitive, so "OneToClear" does not match.
	 */
	private final String value;

	ModifiedWriteValuesType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * This is a linear search over the nine constants and returns the first exact match.
	 */
	public static ModifiedWriteValuesType fromValue(String v) {
		for (ModifiedWriteValuesType c : ModifiedWriteValuesType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		// Unknown text, including null, ends in IllegalArgumentException rather than a null
		// return. For null, c.value.equals(null) is false for every constant, so it falls through
		// to here.
		throw new IllegalArgumentException(v);
	}

}
