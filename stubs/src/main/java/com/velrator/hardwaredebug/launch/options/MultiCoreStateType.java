/* Stand-in for the maker's hardware debug component (com.velrator.hardwaredebug.launch.options): MultiCoreStateType. Only the members that are called. */
package com.velrator.hardwaredebug.launch.options;

/** How a core of a multi-core target is debugged. */
public enum MultiCoreStateType {
	Enabled, Disabled, FreeRunning;

	/** The text a core setting stores for the state. */
	public static String getString(MultiCoreStateType state) {
		return state.name();
	}

	/** The value the GDB server's command line takes for the state. */
	public static String getCommandLineValue(MultiCoreStateType state) {
		return state.name().toLowerCase(java.util.Locale.ROOT);
	}

	/** The state a core setting stores as text; Enabled for text of no state. */
	public static MultiCoreStateType fromString(String text) {
		for (MultiCoreStateType state : values()) {
			if (state.name().equals(text)) {
				return state;
			}
		}
		return Enabled;
	}
}

