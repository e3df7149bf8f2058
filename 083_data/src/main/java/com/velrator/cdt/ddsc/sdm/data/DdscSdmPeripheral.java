/*
 * Exposes the component name of one wrapped peripheral through the peripheral API.
 */
package com.velrator.cdt.ddsc.sdm.data;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPeripheral;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmPeripheral;

public class DdscSdmPeripheral implements IDdscSdmPeripheral {

	private SwpPeripheral fPeripheral;
	
	public DdscSdmPeripheral(SwpPeripheral peripheral) {
		fPeripheral = peripheral;
	}
	
	@Override
	public String getComponent() {
		return fPeripheral.getComponent();
	}

}
