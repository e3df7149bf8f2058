/*
 * Creates a pin-number manager for the given key and configuration name and turns each pin-number
 * model record it returns into an SDM record.
 */
package com.velrator.cdt.ddsc.sdm.data.pincfg;

import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinNumberManager;
import com.velrator.tools.pinconfigurator.api.internal.PinNumberManager;
import com.velrator.tools.pinconfigurator.api.internal.PinRecordFactory;

import java.util.List;

public class DdscSdmPinNumberManager implements IDdscSdmPinNumberManager{
	
	private PinNumberManager fManager;

	public DdscSdmPinNumberManager(Object key, String cfgName) {
		fManager = new PinNumberManager(key, cfgName);
	}

	public List<DdscSdmPinNumberModelInfo> getPinNumberModelInfos() {
		return fManager.getPinNumberModelInfos().stream().map(info -> {
			// Only the nested pin information is rebuilt as an SDM type. Display name, direction,
			// remarks, comments, selected function ids and status are passed on as they are.
			PinRecordFactory.PinInformation pinInfo = info.pinInfo();
			return new DdscSdmPinNumberModelInfo(
					new DdscSdmPinInformation(pinInfo.pinNum(), pinInfo.pinName(), pinInfo.isEditable()),
					info.displayName(),
					info.direction(),
					info.remarks(),
					info.comments(),
					info.selectedFunIds(),
					info.pinStatus()
			);
		}).toList();
	}

}
