/* Stand-in for the maker's pin configurator API (com.velrator.tools.pinconfigurator.api.IPeripheralInfo): one peripheral of the device. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

public interface IPeripheralInfo {
	String getId();

	String getName();
}
