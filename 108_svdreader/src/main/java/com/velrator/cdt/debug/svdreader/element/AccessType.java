/*
 * Binds the SVD access tokens to enum constants for JAXB; each constant keeps its token text,
 * which value returns.
 */
package com.velrator.cdt.debug.svdreader.element;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for accessType: the access tokens of SVD registers, fields,
 * clusters and peripherals.
 */
@XmlType(name = "accessType")
@XmlEnum
public enum AccessType {

	@XmlEnumValue("read-only")
	READ_ONLY("read-only"), @XmlEnumValue("write-only")
	WRITE_ONLY("write-only"), @XmlEnumValue("read-write")
	READ_WRITE("read-write"), @XmlEnumValue("writeOnce")
	WRITE_ONCE("writeOnce"), @XmlEnumValue("read-writeOnce")
	READ_WRITE_ONCE("read-writeOnce");
	private final String value;

	AccessType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Finds a constant by exact, case-sensitive token text, so "read-write" gives READ_WRITE,
	 * while "READ-WRITE" or null throws IllegalArgumentException carrying the value that was
	 * passed in.
	 */
	public static AccessType fromValue(String v) {
		for (AccessType c : AccessType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
