/*
 * Holds a single debug flag, a compile-time constant set to false.
 */
package com.velrator.cdt.ddsc.clockgeneration.utils;

public class ClockUtils {
	public static final boolean DEBUG = false;
}
