/*
 * Adapts peripheral information from the pin configurator by forwarding id and name to the wrapped
 * object; DdscSdmPinInfoProvider builds one for each peripheral entry.
 */
package com.velrator.cdt.ddsc.sdm.data.pincfg;

import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPeripheralInfo;
import com.velrator.tools.pinconfigurator.api.IPeripheralInfo;

public class DdscSdmPeripheralInfo implements IDdscSdmPeripheralInfo{
	
	private IPeripheralInfo fPeripheralInfo;
	
	public DdscSdmPeripheralInfo(IPeripheralInfo peripheralInfo) {
		fPeripheralInfo = peripheralInfo;
	}

	public String getId() {
		return fPeripheralInfo.getId();
	}

	public String getName() {
		return fPeripheralInfo.getName();
	}

}
