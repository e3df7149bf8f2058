/* Stand-in for the maker's pin configurator API (com.velrator.tools.pinconfigurator.api.IDeviceInfoProvider): what the pin configurator is told about the target device. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

public interface IDeviceInfoProvider {
	String getDeviceName();

	String getDevicePartNumber();

	String getDeviceFamilyName();

	String getFspVersion();

	String getBoardId();
}
