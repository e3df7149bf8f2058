package com.velrator.cdt.ddsc.cmsis.zone.jaxb.rzone;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Physical type (RAM or ROM) in JAXB bean format.
 * 
 */
@XmlType(name = "PhysicalTypeEnum")
@XmlEnum
public enum PhysicalTypeEnum {

	RAM,
	ROM;

	public String value() {
		return name();
	}

	/**
	 * valueOf is case-sensitive and throws IllegalArgumentException for anything but "RAM" or
	 * "ROM", and NullPointerException for null.
	 */
	public static PhysicalTypeEnum fromValue(String v) {
		return valueOf(v);
	}

}
