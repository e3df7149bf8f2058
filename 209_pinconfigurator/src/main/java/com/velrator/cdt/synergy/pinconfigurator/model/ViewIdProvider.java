/*
 * Tells the settings editor which views to use for pins: the pins package view by its id, and null
 * for the conflict view.
 */
package com.velrator.cdt.synergy.pinconfigurator.model;

import com.velrator.cdt.synergy.pinconfigurator.view.SynergyPinsPackageView;
import com.velrator.cdt.synergy.settingseditor.perspectives.IViewIdProvider;

public class ViewIdProvider implements IViewIdProvider {

	@Override
	public String getPackageViewId() {
		return SynergyPinsPackageView.ID;
	}

	@Override
	public String getConflictViewId() {
		return null;// no pin conflict view supported
	}
}
