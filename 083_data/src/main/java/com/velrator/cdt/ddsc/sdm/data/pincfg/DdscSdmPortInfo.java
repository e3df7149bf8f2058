/*
 * Adapts port information from the pin configurator by forwarding id, name and port to the wrapped
 * object; DdscSdmPinInfoProvider.getPortInfo creates one for each port.
 */
package com.velrator.cdt.ddsc.sdm.data.pincfg;

import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPortInfo;
import com.velrator.tools.pinconfigurator.api.IPortInfo;

public class DdscSdmPortInfo implements IDdscSdmPortInfo{
	
	private IPortInfo fPortInfo;
	
	public DdscSdmPortInfo(IPortInfo portInfo) {
		fPortInfo = portInfo;
	}

	public String getId() {
		return fPortInfo.getId();
	}

	public String getName() {
		return fPortInfo.getName();
	}

	public String getPort() {
		return fPortInfo.getPort();
	}

}
