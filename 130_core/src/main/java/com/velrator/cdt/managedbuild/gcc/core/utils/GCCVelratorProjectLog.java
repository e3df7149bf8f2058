package com.velrator.cdt.managedbuild.gcc.core.utils;

/**
 * It is a logging class.
 */
public class GCCVelratorProjectLog {

	// CPU Type
	private String	cpuType;
	// Velrator Toolchain Name
	private String	toolchainName;
	// Toolchain Version
	private String	toolchainVersion;
	// Compiler Options
	private String	compilerOptions;
	// Device Group
	private String	deviceGroup;

	/**
	 * Overloaded constructor.
	 */
	public GCCVelratorProjectLog(String cpuType, String toolchainName, String toolchainVersion) {
		this.cpuType = cpuType;
		this.toolchainName = toolchainName;
		this.toolchainVersion = toolchainVersion;
	}

	/**
	 * Overloaded constructor.
	 */
	public GCCVelratorProjectLog(String cpuType, String toolchainName, String toolchainVersion, String compilerOptions) {
		this.cpuType = cpuType;
		this.toolchainName = toolchainName;
		this.toolchainVersion = toolchainVersion;
		this.compilerOptions = compilerOptions;
	}

	/**
	 * Overloaded constructor.
	 */
	public GCCVelratorProjectLog(String cpuType, String toolchainName, String toolchainVersion, String compilerOptions, String deviceGroup) {
		this.cpuType = cpuType;
		this.toolchainName = toolchainName;
		this.toolchainVersion = toolchainVersion;
		this.compilerOptions = compilerOptions;
		this.deviceGroup = deviceGroup;
	}

	// Default Constructor
	public GCCVelratorProjectLog() {

	}

	/**
	 * @return the deviceGroup
	 */
	public String getDeviceGroup() {
		return deviceGroup;
	}

	/**
	 * @param deviceGroup
	 *            the deviceGroup to set
	 */
	public void setDeviceGroup(String deviceGroup) {
		this.deviceGroup = deviceGroup;
	}

	/**
	 * @return the cpuType
	 */
	public String getCpuType() {
		return cpuType;
	}

	/**
	 * @param cpuType
	 *            the cpuType to set
	 */
	public void setCpuType(String cpuType) {
		this.cpuType = cpuType;
	}

	/**
	 * @return the toolchainName
	 */
	public String getToolchainName() {
		return toolchainName;
	}

	/**
	 * @param toolchainName
	 *            the toolchainName to set
	 */
	public void setToolchainName(String toolchainName) {
		this.toolchainName = toolchainName;
	}

	/**
	 * @return the toolchainVersion
	 */
	public String getToolchainVersion() {
		return toolchainVersion;
	}

	/**
	 * @param toolchainVersion
	 *            the toolchainVersion to set
	 */
	public void setToolchainVersion(String toolchainVersion) {
		this.toolchainVersion = toolchainVersion;
	}

	/**
	 * @return the compilerOptions
	 */
	public String getCompilerOptions() {
		return compilerOptions;
	}

	/**
	 * @param compilerOptions
	 *            the compilerOptions to set
	 */
	public void setCompilerOptions(String compilerOptions) {
		this.compilerOptions = compilerOptions;
	}

}
