/* Stand-in for the maker's system design model library (com.velrator.tools.sc.common.sdm.core.model.SystemSdmSystemModelVersion): one version of a system model: its software and device models (null until set). Only the members that are called. */
package com.velrator.tools.sc.common.sdm.core.model;

import java.util.List;

public class SystemSdmSystemModelVersion {
	private List<SystemSdmSoftwareModel> softwareModels;
	private List<SystemSdmDeviceModel> deviceModels;

	public List<SystemSdmSoftwareModel> getSoftwareModels() {
		return softwareModels;
	}

	public void setSoftwareModels(List<SystemSdmSoftwareModel> softwareModels) {
		this.softwareModels = softwareModels;
	}

	public List<SystemSdmDeviceModel> getDeviceModels() {
		return deviceModels;
	}

	public void setDeviceModels(List<SystemSdmDeviceModel> deviceModels) {
		this.deviceModels = deviceModels;
	}
}
