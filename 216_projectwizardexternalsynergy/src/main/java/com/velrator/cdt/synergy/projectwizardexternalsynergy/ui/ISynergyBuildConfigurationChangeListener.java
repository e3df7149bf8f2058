package com.velrator.cdt.synergy.projectwizardexternalsynergy.ui;

/***
 * Classes which want to be notified of build configuration changes can implement this interface.
 * @see IncludePathsControl#addBuildConfigurationChangeListener(ISynergyBuildConfigurationChangeListener)
 * @see IncludePathsControl#removeBuildConfigurationChangeListener(ISynergyBuildConfigurationChangeListener)
 */
public interface ISynergyBuildConfigurationChangeListener {
	/**
	 * Called when the user selects a new build configuration
	 * 
	 * @param configurationName The name of the new Configuration
	 */
	public void buildConfigurationChanged(String configurationName);
}
