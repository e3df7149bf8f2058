/* Stand-in for the maker's pin configurator API (com.velrator.tools.pinconfigurator.api.IAltInfo): the function (alternative) a pin is set to. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

public interface IAltInfo {
	String getId();

	String getName();

	/** True when the function is wired to its pin and cannot be moved. */
	boolean isFixedConnection();

	/** The functions that share the pin with this one (none unless the engine tells of some). */
	default java.util.List<String> getShareFuncs() {
		return java.util.Collections.emptyList();
	}
}
