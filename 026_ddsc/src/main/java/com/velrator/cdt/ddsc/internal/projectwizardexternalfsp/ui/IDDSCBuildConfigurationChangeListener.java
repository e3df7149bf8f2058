package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.ui;

/**
 * Interface for tracking changes in the build configuration selected in the Manage Includes section
 */
public interface IDDSCBuildConfigurationChangeListener {

	/**
	 * Called with the new combo text only when it differs from the last seen name; a listener may
	 * receive an empty string when the combo has no items.
	 */
	void buildConfigurationChanged(String configurationName);
	
}
