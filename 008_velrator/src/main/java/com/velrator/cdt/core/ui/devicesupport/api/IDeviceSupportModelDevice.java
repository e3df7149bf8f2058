package com.velrator.cdt.core.ui.devicesupport.api;

public interface IDeviceSupportModelDevice {

	/**
	 * Get the supported device name.
	 */
	public String getName();

	/**
	 * Series and family place the device in the model tree; an empty or null value files it under
	 * "Other".
	 */
	public String getSeries();
	public String getFamily();

}
