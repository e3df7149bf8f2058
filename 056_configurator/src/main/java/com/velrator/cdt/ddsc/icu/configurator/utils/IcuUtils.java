/*
 * Holds one compile-time constant debug flag, currently switched off.
 */
package com.velrator.cdt.ddsc.icu.configurator.utils;

public class IcuUtils {
	public static final boolean	DEBUG	= false;
}
