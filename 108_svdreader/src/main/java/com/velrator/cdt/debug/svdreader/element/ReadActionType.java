package com.velrator.cdt.debug.svdreader.element;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for readActionType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="readActionType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
 *     &lt;enumeration value="clear"/>
 *     &lt;enumeration value="set"/>
 *     &lt;enumeration value="modify"/>
 *     &lt;enumeration value="modifyExternal"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "readActionType")
@XmlEnum
public enum ReadActionType {

	/**
	 * Each XmlEnumValue must equal its constructor argument, because JAXB matches on the
	 * annotation and fromValue matches on the field.
	 */
	@XmlEnumValue("clear")
	CLEAR("clear"), @XmlEnumValue("set")
	SET("set"), @XmlEnumValue("modify")
	MODIFY("modify"), @XmlEnumValue("modifyExternal")
	MODIFY_EXTERNAL("modifyExternal");
	private final String value;

	ReadActionType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * This is a case-sensitive exact match over the four tokens.
	 */
	public static ReadActionType fromValue(String v) {
		for (ReadActionType c : ReadActionType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		// Text that matches no token, including null, throws instead of returning null.
		throw new IllegalArgumentException(v);
	}

}
