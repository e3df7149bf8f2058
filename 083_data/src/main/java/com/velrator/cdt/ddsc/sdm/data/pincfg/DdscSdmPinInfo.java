/*
 * Adapts per-pin information from the pin configurator by forwarding id, name and fixed-connection
 * flag; DdscSdmPinInfoProvider.getPinInfo builds one for each pin of a peripheral.
 */
package com.velrator.cdt.ddsc.sdm.data.pincfg;

import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinInfo;
import com.velrator.tools.pinconfigurator.api.IPinInfo;

public class DdscSdmPinInfo implements IDdscSdmPinInfo {
	
	private IPinInfo fPinInfo;
	
	public DdscSdmPinInfo(IPinInfo pinInfo) {
		fPinInfo = pinInfo;
	}

	public String getId() {
		return fPinInfo.getId();
	}

	public String getName() {
		return fPinInfo.getName();
	}

	public boolean isFixedConnection() {
		return fPinInfo.isFixedConnection();
	}

}
