/*
 * Three byte-order constants: little, big, and configurable.
 */
package com.velrator.cdt.ddsc.project.enums;

public enum EndianEnum {
    ENDIAN_LITTLE, ENDIAN_BIG,
    ENDIAN_CONFIGURABLE;
}
