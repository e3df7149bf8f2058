/*
 * Returns pin rows, each joining a pin number, pin name and editable flag with display name,
 * direction, remarks, comments, selected function ids and status, all as strings.
 */
package com.velrator.cdt.ddsc.r365.sdm.api.pincfg;

import java.util.List;

public interface IDdscSdmPinNumberManager {

	record DdscSdmPinNumberModelInfo(DdscSdmPinInformation pinInfo, String displayName, String direction,
			String remarks, String comments, String selectedFunIds, String pinStatus) {
	}

	record DdscSdmPinInformation(String pinNum, String pinName, boolean isEditable) {
	}

	List<DdscSdmPinNumberModelInfo> getPinNumberModelInfos();

}
