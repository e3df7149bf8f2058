/* Stand-in for the maker's hardware debug component (com.velrator.hardwaredebug.launch.options): MultiCoreStateType. Only the members that are called. */
package com.velrator.hardwaredebug.launch.options;

/** How a core of a multi-core target is debugged. */
public enum MultiCoreStateType {
	Enabled, Disabled, FreeRunning
}

