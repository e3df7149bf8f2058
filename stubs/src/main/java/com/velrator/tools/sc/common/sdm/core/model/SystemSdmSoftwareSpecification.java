/* Stand-in for the maker's system design model library (com.velrator.tools.sc.common.sdm.core.model.SystemSdmSoftwareSpecification): the package (name, vendor, ecosystem, version) a software stack instance comes from. Only the members that are called. */
package com.velrator.tools.sc.common.sdm.core.model;

public class SystemSdmSoftwareSpecification {
	private String name;
	private String vendor;
	private String ecosystem;
	private String version;

	public void setName(String name) {
		this.name = name;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public void setEcosystem(String ecosystem) {
		this.ecosystem = ecosystem;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
