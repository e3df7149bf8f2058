/*
 * Adapts one pin-configuration entry by forwarding its symbol, name, active flag and selected flag
 * to the wrapped object; DdscSdmPinInfoProvider creates these when it lists configurations.
 */
package com.velrator.cdt.ddsc.sdm.data.pincfg;

import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinConfigurationInfo;
import com.velrator.tools.pinconfigurator.api.IPinConfigurationInfo;

public class DdscSdmPinConfigurationInfo implements IDdscSdmPinConfigurationInfo{
	
	private IPinConfigurationInfo fPinConfigInfo;
	
	public DdscSdmPinConfigurationInfo(IPinConfigurationInfo pinConfigInfo) {
		fPinConfigInfo = pinConfigInfo;
	}

	public String getSymbol() {
		return fPinConfigInfo.getSymbol();
	}

	public String getName() {
		return fPinConfigInfo.getName();
	}

	public boolean isActive() {
		return fPinConfigInfo.isActive();
	}

	public boolean isSelected() {
		return fPinConfigInfo.isSelected();
	}

}
