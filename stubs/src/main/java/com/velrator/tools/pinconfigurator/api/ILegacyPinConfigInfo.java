/* Stand-in for the maker's pin configurator API (com.velrator.tools.pinconfigurator.api.ILegacyPinConfigInfo): one pin configuration of an older project format. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

public interface ILegacyPinConfigInfo {
	String getName();

	boolean isActive();

	String getSymbol();
}
