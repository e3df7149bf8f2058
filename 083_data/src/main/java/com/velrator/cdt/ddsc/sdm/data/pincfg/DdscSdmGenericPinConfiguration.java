/*
 * Adapts one named scripting pin configuration and exposes its components as SDM component
 * adapters. Those adapters in turn wrap their configs, pins and properties when asked.
 */
package com.velrator.cdt.ddsc.sdm.data.pincfg;

import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinComponent;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinConfiguration;
import com.velrator.tools.pinconfigurator.scripting.IGenericPinConfiguration;

import java.util.List;

import org.eclipse.core.runtime.CoreException;

public class DdscSdmGenericPinConfiguration implements IDdscSdmGenericPinConfiguration{

	private IGenericPinConfiguration fPinConfig;

	public DdscSdmGenericPinConfiguration(IGenericPinConfiguration pinConfig) {
		fPinConfig = pinConfig;
	}

	public String getName() {
		return fPinConfig.getName();
	}

	public IDdscSdmGenericPinComponent[] getComponents() {
		// Builds new adapters on every call, in the source array's order. List.of throws
		// NullPointerException on a null array or a null element.
		return List.of(fPinConfig.getComponents()).stream().map(DdscSdmGenericPinComponent::new).toArray(IDdscSdmGenericPinComponent[]::new);
	}

	public IDdscSdmGenericPinComponent getComponent(String id) throws CoreException {
		return new DdscSdmGenericPinComponent(fPinConfig.getComponent(id));
	}


}
