/* Stand-in for the maker's system design model library (com.velrator.tools.sc.common.sdm.core.model.SystemSdmSoftwareModel): the software model a project implements and the device model it runs on. Only the members that are called. */
package com.velrator.tools.sc.common.sdm.core.model;

public class SystemSdmSoftwareModel {
	private String implementedBy;
	private String deviceModelId;

	public String getImplementedBy() {
		return implementedBy;
	}

	public String getDeviceModelId() {
		return deviceModelId;
	}
}
