/*
 * Adapts a pin-configurator alternate-function record to the SDM interface by passing each read of
 * id, name, fixed-connection flag and shared functions straight to the wrapped object.
 */
package com.velrator.cdt.ddsc.sdm.data.pincfg;

import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmAltInfo;
import com.velrator.tools.pinconfigurator.api.IAltInfo;

import java.util.List;

public class DdscSdmAltInfo implements IDdscSdmAltInfo{
	
	private IAltInfo fAltInfo;
	
	public DdscSdmAltInfo(IAltInfo altInfo) {
		fAltInfo = altInfo;
	}

	public String getId() {
		return fAltInfo.getId();
	}

	public String getName() {
		return fAltInfo.getName();
	}

	public boolean isFixedConnection() {
		return fAltInfo.isFixedConnection();
	}

	/**
	 * Returns the wrapped object's list itself rather than a copy made here.
	 */
	public List<String> getShareFuncs() {
		return fAltInfo.getShareFuncs();
	}

}
