package com.velrator.cdt.managedbuild.ui.projectgenerator.pages;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Interface to define provider methods to enable the DeviceModePage to
 * "brand" itself according to the needs of different projects.
 */
public interface IDeviceModeSupportProvider {

	/**
	 * Returns the identifiers of the device mode support to associate with the wizard page.
	 *
	 * @return the device mode support identifier
	 */
	public @NonNull String getModeTypeId();

	/**
	 * Returns the user friendly display name for the device mode. 
	 * Should be a translatable string that can be used as the base
	 * of a control label.
	 *
	 * @return the user friendly device mode display name
	 */
	public @NonNull String getDisplayName();
}
