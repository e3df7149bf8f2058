/*
 * Project generation support detail carrying the device name, series and family plus the toolchain
 * name used for it. It is a leaf node that reports zero children and returns null from
 * getChildNodes.
 */
package com.velrator.cdt.core.ui.devicesupport.model;

import com.velrator.cdt.core.ui.devicesupport.api.IDeviceSupportModelNode;

public class ProjectGenDeviceSupportDetails extends AbstractDeviceSupportDetails {

	private String toolchainName;

	public ProjectGenDeviceSupportDetails(String name, String series, String family, String toolchainName) {
		super(name, series, family);
		this.toolchainName = toolchainName;
	}

	@Override
	public int getType() {
		return IDeviceSupportDetail.TYPE_PROJECT_GEN;
	}

	public String getToolchainName() {
		return toolchainName;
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
