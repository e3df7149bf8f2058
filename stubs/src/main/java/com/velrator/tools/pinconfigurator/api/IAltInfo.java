/* Stand-in for the maker's pin configurator API (com.velrator.tools.pinconfigurator.api.IAltInfo): the function (alternative) a pin is set to. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

public interface IAltInfo {
	String getId();

	String getName();
}
