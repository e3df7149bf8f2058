/* Stand-in for the maker's hardware debug component (com.velrator.hardwaredebug.launch.options): MultiCoreSyncMode,
 * whether the cores of a multi-core target run and stop together. Only the members that are called. */
package com.velrator.hardwaredebug.launch.options;

import java.util.Locale;

public enum MultiCoreSyncMode {
	Sync, Async;

	/** The value the GDB server's command line takes for the mode. */
	public static String getCommandLineValue(MultiCoreSyncMode mode) {
		return mode.name().toLowerCase(Locale.ROOT);
	}
}
