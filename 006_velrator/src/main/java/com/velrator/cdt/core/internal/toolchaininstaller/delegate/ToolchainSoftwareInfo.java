/*
 * Holds one toolchain's name, version and type ID as plain strings, and returns them through the
 * delegated-software interface so required and enabled toolchains can be compared.
 */
package com.velrator.cdt.core.internal.toolchaininstaller.delegate;

import com.velrator.software.installer.delegate.IDelegatedSoftwareInfo;

/**
 * Implementation of IDelegatedSoftwareInfo Hold Toolchain info
 */
public class ToolchainSoftwareInfo implements IDelegatedSoftwareInfo {

	private String tcName;
	private String tcVersion;
	private String tcId;

	/**
	 * Arguments come in the order name, version, ID, and none of them is checked for null.
	 */
	public ToolchainSoftwareInfo(String tcName, String tcVerion, String tcId) {
		this.tcName = tcName;
		this.tcVersion = tcVerion;
		this.tcId = tcId;
	}

	@Override
	public String getName() {
		return tcName;
	}

	@Override
	public String getVersion() {
		return tcVersion;
	}

	@Override
	public String getId() {
		return tcId;
	}
}
