/*
 * Serves port, peripheral, pin, alternate-function and pin-configuration information by querying
 * the wrapped provider and wrapping each result in its SDM adapter. List results are converted
 * element by element and returned as unmodifiable copies. A missing alternate-function entry stays
 * null rather than being wrapped.
 */
package com.velrator.cdt.ddsc.sdm.data.pincfg;

import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmAltInfo;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPeripheralInfo;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinConfigurationInfo;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinInfo;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinInfoProvider;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPortInfo;
import com.velrator.tools.pinconfigurator.api.IAltInfo;
import com.velrator.tools.pinconfigurator.api.IPinInfoProvider;

import java.util.List;

public class DdscSdmPinInfoProvider implements IDdscSdmPinInfoProvider{
	
	private IPinInfoProvider fProvider;
	
	public DdscSdmPinInfoProvider(IPinInfoProvider provider) {
		fProvider = provider;
	}

	public List<IDdscSdmPortInfo> getPortInfo() {
		// List.copyOf gives an unmodifiable list, and its null check cannot fail here because the
		// mapped adapters are never null.
		return List.copyOf(fProvider.getPortInfo().stream().map(DdscSdmPortInfo::new).toList());
	}

	public List<IDdscSdmPeripheralInfo> getPeripheralInfo() {
		return List.copyOf(fProvider.getPeripheralInfo().stream().map(DdscSdmPeripheralInfo::new).toList());
	}

	public List<IDdscSdmPinInfo> getPinInfo(String peripheralId) {
		return List.copyOf(fProvider.getPinInfo(peripheralId).stream().map(DdscSdmPinInfo::new).toList());
	}

	public IDdscSdmAltInfo getAltInfo(String pinId) {
		IAltInfo altInfo = fProvider.getAltInfo(pinId);
		// A null lookup yields null, so callers must check the result before using it.
		return altInfo != null ? new DdscSdmAltInfo(altInfo) : null;
	}

	public List<IDdscSdmPinConfigurationInfo> getPinConfigurationInfo() {
		return List.copyOf(fProvider.getPinConfigurationInfo().stream().map(DdscSdmPinConfigurationInfo::new).toList());
	}

}
