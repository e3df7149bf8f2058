package com.velrator.cdt.managedbuild.re.utils;

/**
 * The container of project log data.
 */
public class REVelratorProjectLog {
    /**
     * Plain holder for project log data; any field may be null and it is read in logProjectInfo.
     */
    private String cpuType;
    private String toolchainName;
    private String toolchainVersion;

    /**
     * Constructor
     * 
     * @param cpuType
     * @param toolchainName
     * @param toolchainVersion
     */
    public REVelratorProjectLog(String cpuType, String toolchainName, String toolchainVersion) {
        // Values are stored as given, with no checks.
        this.cpuType = cpuType;
        this.toolchainName = toolchainName;
        this.toolchainVersion = toolchainVersion;
    }

    /**
     * Constructor
     */
    public REVelratorProjectLog() {
    }

    /**
     * Get the CPUType
     * 
     * @return the cpuType
     */
    public String getCpuType() {
        return cpuType;
    }

    /**
     * Set the CPUType
     * 
     * @param cpuType
     *            the cpuType to set
     */
    public void setCpuType(String cpuType) {
        this.cpuType = cpuType;
    }

    /**
     * Get the Toolchain Name
     * 
     * @return the toolchainName
     */
    public String getToolchainName() {
        return toolchainName;
    }

    /**
     * Set the Toolchain Name
     * 
     * @param chainName
     *            the chainName to set
     */
    public void setToolchainName(String chainName) {
        this.toolchainName = chainName;
    }

    /**
     * Get the Toolchain Version
     * 
     * @return the toolchainVersion
     */
    public String getToolchainVersion() {
        return toolchainVersion;
    }

    /**
     * Set the Toolchain Version
     * 
     * @param toolchainVersion
     *            the toolchainVersion to set
     */
    public void setToolchainVersion(String toolchainVersion) {
        this.toolchainVersion = toolchainVersion;
    }

}
