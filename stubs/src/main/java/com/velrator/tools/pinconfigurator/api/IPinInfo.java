/* Stand-in for the maker's pin configurator API (com.velrator.tools.pinconfigurator.api.IPinInfo): one pin that a peripheral can use. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

public interface IPinInfo {
	String getId();

	String getName();

	boolean isFixedConnection();
}
