/*
 * Adapts a scripting pin entry. Reads of its id, option list and value, and writes of a new value,
 * go to the wrapped pin.
 */
package com.velrator.cdt.ddsc.sdm.data.pincfg;

import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinPin;
import com.velrator.tools.pinconfigurator.scripting.IGenericPinPin;

import org.eclipse.core.runtime.CoreException;

public class DdscSdmGenericPinPin implements IDdscSdmGenericPinPin{
	
	private IGenericPinPin fPinPin;

	public DdscSdmGenericPinPin(IGenericPinPin pinpin) {
		fPinPin = pinpin;
	}
	
	public String getId() {
		return fPinPin.getId();
	}
	
	public String[] getOptions() {
		// Returns the wrapped object's array itself, not a copy made here.
		return fPinPin.getOptions();
	}
	
	public String getValue() {
		return fPinPin.getValue();
	}
	
	public void setValue(String option) throws CoreException {
		fPinPin.setValue(option);
	}
}
