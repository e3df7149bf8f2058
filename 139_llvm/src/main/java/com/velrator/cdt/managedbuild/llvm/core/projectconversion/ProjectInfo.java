package com.velrator.cdt.managedbuild.llvm.core.projectconversion;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;

/**
 * class to store and retrieve data required for conversion such as Toolchain ID, Toolchain Name, Config Name.
 *
 */
public class ProjectInfo {

    /**
     * Fields stay null when the no-argument constructor is used, until their setters are called.
     */
    private String fToolchainName;
    private String fActiveConfig;
    private String fToolchainID;

    public ProjectInfo() {
    }

    public ProjectInfo(String toolchainID, String toolchainName, String activeConfig) {
        fToolchainID = toolchainID;
        fToolchainName = toolchainName;
        fActiveConfig = activeConfig;
    }

    public String getToolchainName() {
        return fToolchainName;
    }

    public void setToolchainName(String toolchainName) {
        fToolchainName = toolchainName;
    }

    public String getToolchainId() {
        return fToolchainID;
    }

    public void setToolchainId(String toolchainID) {
        fToolchainID = toolchainID;
    }

    public String getActiveConfig() {
        return fActiveConfig;
    }

    public void setActiveConfig(String config) {
        fActiveConfig = config;
    }

    /**
     * @param selectedProject the project to examine
     * @return String - old toolchain name
     */
    public String getOldToolchainName(IProject selectedProject) {
        // Get the old toolchain name
        IConfiguration cfgs[];
        // Stays empty when the project has no configurations.
        String toolChainName = "";
        IManagedBuildInfo oldBuildInfo = ManagedBuildManager.getBuildInfo(selectedProject);
        // A project without managed build info yields an empty name rather than an exception.
        if (oldBuildInfo == null) {
            return "";
        }

        // get Toolchain from information in every Configuration in the project
        IManagedProject managedProject = oldBuildInfo.getManagedProject();
        cfgs = managedProject.getConfigurations();

        // Only the last configuration's toolchain name is returned; any configuration without a
        // toolchain makes the whole result empty.
        for (IConfiguration curConfig : cfgs) {
            IToolChain tc = curConfig.getToolChain();
            if (tc == null) {
                return "";
            } else {
                toolChainName = tc.getName();
            }
        }
        return toolChainName;
    }
}
