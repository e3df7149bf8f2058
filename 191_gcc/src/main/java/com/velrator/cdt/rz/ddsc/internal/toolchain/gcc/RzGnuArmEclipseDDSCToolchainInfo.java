/*
 * Supplies toolchain information for a managed-build configuration: the version comes from
 * ToolchainInfoStore, or null when the configuration is null. Setting a version has no effect, and
 * default options are applied through GnuArmUtils.
 */
package com.velrator.cdt.rz.ddsc.internal.toolchain.gcc;

import com.velrator.cdt.ddsc.toolchain.info.IDdscToolchainInfo;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.gnuarm.GnuArmUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;

public class RzGnuArmEclipseDDSCToolchainInfo implements IDdscToolchainInfo {

    public String getToolchainVersion(IConfiguration config) {
        if (config != null) {
            return ToolchainInfoStore.getToolchainVersion(config);
        }

        return null;
    }

    public void setToolchainVersion(IConfiguration config, String version) {
        // Do nothing
    }

    public void setToolchainDefaultOptions(IConfiguration config) throws BuildException {
        GnuArmUtils.setOptionsForToolchain(config);
    }
}
