/*
 * Wraps a module-details object so scripts can read and change whether that component is selected,
 * forwarding each call to the wrapped object.
 */
package com.velrator.cdt.ddsc.scripting.configuration;

import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;

public class DDSCComponent {
	private final IModuleDetails fComponent;
	public DDSCComponent(IModuleDetails component) {
		fComponent = component;
	}

	public boolean isSelected() {
		return fComponent.getSelected();
	}

	public void setSelected(boolean selected) {
		fComponent.setSelected(selected);
	}
}
