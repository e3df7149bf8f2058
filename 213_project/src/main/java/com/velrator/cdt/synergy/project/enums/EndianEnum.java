/*
 * Byte orders a device can report, including a configurable choice.
 */
package com.velrator.cdt.synergy.project.enums;

public enum EndianEnum {
	ENDIAN_LITTLE,
	ENDIAN_BIG,
	ENDIAN_CONFIGURABLE
	;
}
