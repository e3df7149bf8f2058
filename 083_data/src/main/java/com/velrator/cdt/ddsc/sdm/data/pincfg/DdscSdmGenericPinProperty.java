/*
 * Adapts a scripting pin property. Id and value reads and value writes go to the wrapped property,
 * and unlike configs and pins it offers no option list.
 */
package com.velrator.cdt.ddsc.sdm.data.pincfg;

import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinProperty;
import com.velrator.tools.pinconfigurator.scripting.IGenericPinProperty;

import org.eclipse.core.runtime.CoreException;

public class DdscSdmGenericPinProperty implements IDdscSdmGenericPinProperty {
	
	private IGenericPinProperty fPinProperty;

	public DdscSdmGenericPinProperty(IGenericPinProperty pinProperty) {
		fPinProperty = pinProperty;
	}

	public String getId() {
		return fPinProperty.getId();
	}

	public String getValue() {
		return fPinProperty.getValue();
	}

	public void setValue(String value) throws CoreException {
		fPinProperty.setValue(value);
	}

}
