/*
 * Mutable holder for an option-bytes string and a security-ID string, both starting as empty
 * strings rather than null.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.filegeneration;

public class FileGenerationChange {
	
	private String optionBytes;
	private String securityID;

	public FileGenerationChange() {
		optionBytes = "";
		securityID = "";
	}

	public String getOptionBytes() {
		return optionBytes;
	}

	public void setOptionBytes(String optionBytes) {
		this.optionBytes = optionBytes;
	}

	public String getSecurityID() {
		return securityID;
	}

	public void setSecurityID(String securityID) {
		this.securityID = securityID;
	}
}
