package com.velrator.cdt.core.ui.devicesupport.api;

/**
 * Provide information about the supported devices.
 */
public interface IDeviceSupportModel {

	/**
	 * Get all the child nodes.
	 */
	public IDeviceSupportModelNode[] getChildNodes();

	/**
	 * Get the number of child nodes.
	 */
	public int getChildNodeCount();

}
