/* Stand-in for the maker's pin configurator API (com.velrator.tools.pinconfigurator.api.IPinConfigurationInfo): one named pin configuration (pincfg) of a project. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

public interface IPinConfigurationInfo {
	String getName();

	String getSymbol();

	boolean isActive();

	/** True for the configuration the pin configurator currently shows (edits). */
	boolean isSelected();
}
