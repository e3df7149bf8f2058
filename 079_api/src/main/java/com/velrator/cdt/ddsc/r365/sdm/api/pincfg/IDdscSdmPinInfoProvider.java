/*
 * Read-only pin data: ports and peripherals are listed directly, pins are listed per port id, and
 * getAltInfo takes a pin id.
 */
package com.velrator.cdt.ddsc.r365.sdm.api.pincfg;

import java.util.List;

public interface IDdscSdmPinInfoProvider {

	List<IDdscSdmPortInfo> getPortInfo();

	List<IDdscSdmPeripheralInfo> getPeripheralInfo();

	List<IDdscSdmPinInfo> getPinInfo(String portId);

	IDdscSdmAltInfo getAltInfo(String pincfgPinId);

	List<IDdscSdmPinConfigurationInfo> getPinConfigurationInfo();

}
