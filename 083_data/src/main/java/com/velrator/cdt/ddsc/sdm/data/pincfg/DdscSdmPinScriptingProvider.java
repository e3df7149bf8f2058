/*
 * Entry point to the scripting pin model. It wraps each configuration from the provider, and those
 * adapters lead on to components, configs, pins and properties.
 */
package com.velrator.cdt.ddsc.sdm.data.pincfg;

import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinConfiguration;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinScriptingProvider;
import com.velrator.tools.pinconfigurator.api.IPinScriptingProvider;

import java.util.List;

public class DdscSdmPinScriptingProvider implements IDdscSdmPinScriptingProvider {

	private IPinScriptingProvider fProvider;

	public DdscSdmPinScriptingProvider(IPinScriptingProvider provider) {
		fProvider = provider;
	}

	public IDdscSdmGenericPinConfiguration[] getPinConfigurations() {
		// Builds new adapters on every call. A null array or a null element makes List.of throw
		// NullPointerException.
		return List.of(fProvider.getPinConfigurations()).stream().map(DdscSdmGenericPinConfiguration::new).toArray(IDdscSdmGenericPinConfiguration[]::new);
	}

}
