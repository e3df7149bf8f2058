/*
 * Holds one shared compile-time debug flag, switched off.
 */
package com.velrator.cdt.synergy.icu.configurator.utils;

@SuppressWarnings("nls")
public class IcuUtils {

	/**
	 * Constant false, so code guarded by it can compile away.
	 */
	public static final boolean DEBUG = false;
}
