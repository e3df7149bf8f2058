/*
 * Debug support detail built from a target device. It takes the name, series and family from that
 * device and keeps the debug hardware extension data alongside them. It is a leaf node that
 * returns null for its children.
 */
package com.velrator.cdt.core.ui.devicesupport.model;

import com.velrator.cdt.core.ui.devicesupport.api.IDeviceSupportModelNode;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

public class DebugDeviceSupportDetails extends AbstractDeviceSupportDetails {

	private String sourcePluginId;
	private String debugHardwareExtensionId; 
	private String debugHardwareExtensionName; 
	
	/**
	 * The device is dereferenced at once, so a null device throws NullPointerException.
	 */
	public DebugDeviceSupportDetails(IVelratorTargetDevice device, String sourcePluginId, String debugHardwareExtensionId, String debugHardwareExtensionName) {
		super(device.getDeviceName(), device.getSeries(), device.getFamily());
		this.sourcePluginId = sourcePluginId;
		this.debugHardwareExtensionId = debugHardwareExtensionId;
		this.debugHardwareExtensionName = debugHardwareExtensionName;
	}

	@Override
	public int getType() {
		return IDeviceSupportDetail.TYPE_DEBUG;
	}

	/**
	 * Returns the debug hardware extension name, typed as Object.
	 */
	public Object getServerName() {
		return debugHardwareExtensionName;
	}

	@Override
	public int getChildNodeCount() {
		return 0;
	}

	@Override
	public IDeviceSupportModelNode[] getChildNodes() {
		return null;
	}

}
