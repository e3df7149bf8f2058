package com.velrator.cdt.managedbuild.velrator.core.license;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;

/**
 * Provides the interface which is used to check a toolchain use license.
 */
public interface IToolchainLicenseCheck {
    /**
     * Checks the toolchain use license.
     * @param configuration The project configuration.
     */
    public void runCheck(IConfiguration configuration);
}
