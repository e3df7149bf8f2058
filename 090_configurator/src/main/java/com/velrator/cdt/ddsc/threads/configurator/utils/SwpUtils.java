/*
 * Holds a constant debug flag, off, and a debugLog hook whose body never calls the supplier.
 */
package com.velrator.cdt.ddsc.threads.configurator.utils;

import java.util.function.Supplier;

public class SwpUtils {

	public static final boolean DEBUG = false;

	public static void debugLog(Supplier<String> messageSupplier) {
	}

}
