package com.velrator.cdt.synergy.projectwizardexternalsynergy.ui;

/***
 * Classes which want to be notified when the toolchain which targets the Synergy architecture has been changed (selected) by the user can implement this
 */
public interface ISynergyToolchainSelectionListener {
	/**
	 * Called when a new Synergy CDT toolchain has been selected by the user
	 * 
	 * @param id new Synergy CDT toolchain which has been selected (the Eclipse id of the toolchain)
	 */
	public void toolchainSelectionChanged(final String id);
}
