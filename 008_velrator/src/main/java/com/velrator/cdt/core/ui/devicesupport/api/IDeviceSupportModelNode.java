package com.velrator.cdt.core.ui.devicesupport.api;

/**
 * Provide infrastructure and information common to any node of device support.
 */
public interface IDeviceSupportModelNode {
	
	/**
	 * Name used as the label of this node in the tree.
	 */
	public String getName();

	public int getChildNodeCount();
	
	/**
	 * Leaf nodes may return null or an empty array here.
	 */
	public IDeviceSupportModelNode[] getChildNodes();

}
