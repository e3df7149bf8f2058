package com.velrator.cdt.debug.visualexpression.ui;

/**
 * Enumerates the possible data types of a Visual Expression element
 *
 */

public enum VEElementDataType {
	/**
	 * VE_FORMAT_NONE is the value for an element that carries no typed data.
	 */
	VE_FORMAT_NONE,
	VE_FORMAT_STRING,
	VE_FORMAT_INT,
	VE_FORMAT_DOUBLE,
	VE_FORMAT_BOOLEAN
}
