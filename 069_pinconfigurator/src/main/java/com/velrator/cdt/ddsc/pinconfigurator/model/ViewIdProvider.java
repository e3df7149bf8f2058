package com.velrator.cdt.ddsc.pinconfigurator.model;

import com.velrator.cdt.ddsc.settingseditor.perspectives.IViewIdProvider;

/**
 * This returns the view Ids that will be used internally in Pin Configurator
 */
public class ViewIdProvider implements IViewIdProvider {

	@Override
	public String getPackageViewId() {
		// Both ids are null, meaning no separate package or conflict view is supplied.
		return null;
	}

	@Override
	public String getConflictViewId() {
		return null;
	}

}
