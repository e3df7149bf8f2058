/* Stand-in for the maker's pin configurator API (com.velrator.tools.pinconfigurator.api.IPinInfoProvider): what a pin configurator instance knows of pins, peripherals and configurations. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

import java.util.List;

public interface IPinInfoProvider {
	List<IPinInfo> getPinInfo(String peripheralId);

	List<IPeripheralInfo> getPeripheralInfo();

	List<IPortInfo> getPortInfo();

	IAltInfo getAltInfo(String id);

	List<ILockedPortInfo> getLockedPortInfo();

	List<IPinConfigurationInfo> getPinConfigurationInfo();

	List<IPinReport> getPinSettingInfo(String pinConfigurationName);

	/** The peripherals that the named pin configuration assigns pins to. */
	List<IPeripheralInfo> getAssignedPeripheralInfo(String pinConfigurationName);
}
