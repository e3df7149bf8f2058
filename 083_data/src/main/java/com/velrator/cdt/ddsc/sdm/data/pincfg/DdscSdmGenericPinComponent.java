/*
 * Presents one scripting pin component through the SDM interfaces. Each lookup goes to the wrapped
 * component, and each config, pin or property it returns is wrapped in the matching SDM adapter.
 * Nothing is cached: every call builds fresh wrappers, so two calls give different objects over
 * the same underlying items.
 */
package com.velrator.cdt.ddsc.sdm.data.pincfg;

import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinComponent;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinConfig;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinPin;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinProperty;
import com.velrator.tools.pinconfigurator.scripting.IGenericPinComponent;

import java.util.List;

import org.eclipse.core.runtime.CoreException;

public class DdscSdmGenericPinComponent implements IDdscSdmGenericPinComponent {
	
	private IGenericPinComponent fPinComponent;

	public DdscSdmGenericPinComponent(IGenericPinComponent pinComponent) {
		fPinComponent = pinComponent;
	}

	public String getId() {
		return fPinComponent.getId();
	}

	public IDdscSdmGenericPinConfig[] getConfigs() {
		// List.of copies the array and throws NullPointerException if the array or any element is
		// null. Each element is then mapped through the adapter constructor, and the source order
		// is kept.
		return List.of(fPinComponent.getConfigs()).stream().map(DdscSdmGenericPinConfig::new).toArray(IDdscSdmGenericPinConfig[]::new);
	}

	public IDdscSdmGenericPinConfig getConfig(String id) throws CoreException {
		// A CoreException from the lookup reaches the caller unchanged.
		return new DdscSdmGenericPinConfig(fPinComponent.getConfig(id));
	}

	public IDdscSdmGenericPinPin[] getPins() {
		return List.of(fPinComponent.getPins()).stream().map(DdscSdmGenericPinPin::new).toArray(IDdscSdmGenericPinPin[]::new);
	}

	public IDdscSdmGenericPinPin getPin(String id) throws CoreException {
		return new DdscSdmGenericPinPin(fPinComponent.getPin(id));
	}

	public IDdscSdmGenericPinProperty[] getProperties() {
		return List.of(fPinComponent.getProperties()).stream().map(DdscSdmGenericPinProperty::new).toArray(IDdscSdmGenericPinProperty[]::new);
	}

	public IDdscSdmGenericPinProperty getProperty(String id) throws CoreException {
		return new DdscSdmGenericPinProperty(fPinComponent.getProperty(id));
	}

}
