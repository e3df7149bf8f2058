/*
 * Passes id, display and value reads and value writes straight to one wrapped property. No state
 * is kept here.
 */
package com.velrator.cdt.ddsc.sdm.data;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmProperty;

public class DdscSdmProperty implements IDdscSdmProperty {

	private SwpProperty fProperty;
	
	public DdscSdmProperty(SwpProperty property) {
		fProperty = property;
	}

	@Override
	public String getId() {
		return fProperty.getId();
	}
	
	@Override
	public String getDisplay() {
		return fProperty.getDisplay();
	}
	
	@Override
	public String getValue() {
		return fProperty.getValue();
	}
	
	@Override
	public void setValue(String value) {
		// The write goes directly into the wrapped model property; no separate copy exists.
		fProperty.setValue(value);
	}
	
}
