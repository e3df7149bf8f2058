/*
 * Plain mutable holder for a project's CPU type, toolchain name and version, compiler options and
 * device group. The constructors set progressively more of these fields, and setters change any of
 * them later. Fields that no constructor or setter has assigned stay null, so readers must allow
 * for that.
 */
package com.velrator.cdt.managedbuild.llvm.core.utils;

public class LlvmVelratorProjectLog {

	private String cpuType;
	private String toolchainName;
	private String toolchainVersion;
	private String compilerOptions;

	private String deviceGroup;

	/**
	 * Leaves compiler options and device group null.
	 */
	public LlvmVelratorProjectLog(String cpuType, String toolchainName, String toolchainVersion) {
		this.cpuType = cpuType;
		this.toolchainName = toolchainName;
		this.toolchainVersion = toolchainVersion;
	}

	/**
	 * Leaves only the device group null.
	 */
	public LlvmVelratorProjectLog(String cpuType, String toolchainName, String toolchainVersion, String options) {
		this.cpuType = cpuType;
		this.toolchainName = toolchainName;
		this.toolchainVersion = toolchainVersion;
		this.compilerOptions = options;
	}

	/**
	 * The only constructor that sets every field.
	 */
	public LlvmVelratorProjectLog(String cpuType, String toolchainName, String toolchainVersion, String options,
			String deviceGroup) {
		this.cpuType = cpuType;
		this.toolchainName = toolchainName;
		this.toolchainVersion = toolchainVersion;
		this.compilerOptions = options;
		this.deviceGroup = deviceGroup;
	}

	/**
	 * Every field stays null until a setter assigns it.
	 */
	public LlvmVelratorProjectLog() {
		// do nothing
	}

	public String getDeviceGroup() {
		return deviceGroup;
	}

	public void setDeviceGroup(String deviceGroup) {
		this.deviceGroup = deviceGroup;
	}

	public String getCpuType() {
		return cpuType;
	}

	public void setCpuType(String cpuType) {
		this.cpuType = cpuType;
	}

	public String getToolchainName() {
		return toolchainName;
	}

	public void setToolchainName(String toolchainName) {
		this.toolchainName = toolchainName;
	}

	public String getToolchainVersion() {
		return toolchainVersion;
	}

	public void setToolchainVersion(String toolchainVersion) {
		this.toolchainVersion = toolchainVersion;
	}

	public String getCompilerOptions() {
		return compilerOptions;
	}

	public void setCompilerOptions(String compilerOptions) {
		this.compilerOptions = compilerOptions;
	}
}
