/* Stand-in for the maker's pin configurator API (com.velrator.tools.pinconfigurator.api.ILockedPortInfo): one locked IO port pin. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

public interface ILockedPortInfo {
	String getName();

	String getPort();
}
