/* Stand-in for the maker's pin configurator engine (com.velrator.tools.pinconfigurator.api.internal.PinNumberManager): the pin number view of one pin configuration of the instance held under a key. The engine reads no pin mapping: each configSetting element of the named pincfg is one pin row (its id as pin number and name, its value as the selected function). */
package com.velrator.tools.pinconfigurator.api.internal;

import java.util.List;

import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;
import com.velrator.tools.pinconfigurator.api.internal.PinRecordFactory.PinInformation;
import com.velrator.tools.pinconfigurator.api.internal.PinRecordFactory.PinNumberModelInfo;

public class PinNumberManager {

	private final Object key;
	private final String cfgName;

	public PinNumberManager(Object key, String cfgName) {
		this.key = key;
		this.cfgName = cfgName;
	}

	public List<PinNumberModelInfo> getPinNumberModelInfos() {
		return PinConfiguratorFacade.getPinInfoProvider(key).getPinSettingInfo(cfgName).stream()
				.map(row -> new PinNumberModelInfo(
						new PinInformation(row.getFieldValue("id"), row.getFieldValue("id"), true), //$NON-NLS-1$ //$NON-NLS-2$
						row.getFieldValue("id"), "", "", "", row.getFieldValue("value"), "")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				.toList();
	}
}
