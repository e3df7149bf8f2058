/*
 * Maps the three MPC type codes s, p and sp to enum constants and back.
 */
package com.velrator.cdt.ddsc.cmsis.zone.jaxb.rzone;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * MPC type definition in JAXB bean format.
 * 
 */
@XmlType(name = "MpcTypeEnum")
@XmlEnum
public enum MpcTypeEnum {

	@XmlEnumValue("s") S("s"),
	@XmlEnumValue("p") P("p"),
	@XmlEnumValue("sp") SP("sp");
	private final String value;

	MpcTypeEnum(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Scans the constants with a case-sensitive equals, so "sp" gives SP, while "SP" or null falls
	 * through the loop and throws IllegalArgumentException.
	 */
	public static MpcTypeEnum fromValue(String v) {
		for (MpcTypeEnum c: MpcTypeEnum.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}
}
