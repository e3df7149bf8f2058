/*
 * Adapts a scripting pin config. Reads of its id, option list and current value, and writes of a
 * new value, all go to the wrapped object.
 */
package com.velrator.cdt.ddsc.sdm.data.pincfg;

import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinConfig;
import com.velrator.tools.pinconfigurator.scripting.IGenericPinConfig;

import org.eclipse.core.runtime.CoreException;

public class DdscSdmGenericPinConfig implements IDdscSdmGenericPinConfig{
	
	private IGenericPinConfig fPinConfig;

	public DdscSdmGenericPinConfig(IGenericPinConfig pinConfig) {
		fPinConfig = pinConfig;
	}

	public String getId() {
		return fPinConfig.getId();
	}

	public String[] getOptions() {
		return fPinConfig.getOptions();
	}

	public String getValue() {
		return fPinConfig.getValue();
	}

	/**
	 * The write goes straight to the wrapped config, and a CoreException it throws reaches the
	 * caller unchanged.
	 */
	public void setValue(String option) throws CoreException {
		fPinConfig.setValue(option);
	}

}
