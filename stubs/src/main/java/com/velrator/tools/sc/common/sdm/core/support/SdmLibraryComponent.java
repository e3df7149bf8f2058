/* Stand-in for the maker's system design model library (com.velrator.tools.sc.common.sdm.core.support.SdmLibraryComponent): a software component offered by a library, tagged with its ecosystem. Only the members that are called. */
package com.velrator.tools.sc.common.sdm.core.support;

public class SdmLibraryComponent {
	private String ecosystem;

	public String getEcosystem() {
		return ecosystem;
	}

	public void setEcosystem(String ecosystem) {
		this.ecosystem = ecosystem;
	}
}
