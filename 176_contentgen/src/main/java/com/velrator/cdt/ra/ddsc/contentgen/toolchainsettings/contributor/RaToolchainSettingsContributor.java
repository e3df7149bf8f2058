/*
 * Extends the default toolchain setup with TrustZone handling. After the default settings are
 * applied, a secure project gets the secure macro defined, a non-secure project gets the
 * non-secure macro and secure.o as an object file, and a project of neither kind gets neither.
 * Device attributes then go to the toolchain delegate with a device settings delegate.
 */
package com.velrator.cdt.ra.ddsc.contentgen.toolchainsettings.contributor;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.contentgen.projectsettings.DefaultToolchainSettingsContributor;
import com.velrator.cdt.ddsc.ddsccommon.constants.DeviceFamilyConstants;
import com.velrator.cdt.ddsc.ddsccommon.constants.IDeviceFamilyConstants;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDeviceSettingsDelegate;
import com.velrator.cdt.ddsc.project.IToolchainSettingsDelegate;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.ArmDdscDeviceSettingsDelegate;

import java.util.Map;

public class RaToolchainSettingsContributor extends DefaultToolchainSettingsContributor {
    @Override
    public void applyToolchainSettings(IDDSCProject project, ConfigurationSettings configurationSettings, Map<String, String> deviceAttributes) {
        // Base settings are applied before the TrustZone symbols and object file below are added.
        super.applyToolchainSettings(project, configurationSettings, deviceAttributes);

        IToolchainSettingsDelegate toolchainSettingsDelegate = project.getToolchainSettingsDelegate();
        // The macro names are resolved against the project's device family context.
        IDeviceFamilyConstants constants = new DeviceFamilyConstants(project.getDeviceFamilyContext());

        // Secure is tested first, so a project reporting both kinds gets only the secure macro.
        if (project.isSecureProject()) {
            toolchainSettingsDelegate.addDefinedSymbol(constants.getTzSecureMacro());
        } else if (project.isNonSecureProject()) {
            toolchainSettingsDelegate.addDefinedSymbol(constants.getTzNonSecureMacro());
            toolchainSettingsDelegate.addObjectFile("secure.o"); //$NON-NLS-1$
        }

        // Reached for every project, whatever its TrustZone kind.
        toolchainSettingsDelegate.setDeviceAttributes(getDeviceSettingsDelegate(project), deviceAttributes);
    }

    /**
     * Builds a new ARM device settings delegate on each call; a subclass can override this to
     * supply a different delegate.
     */
    public IDeviceSettingsDelegate getDeviceSettingsDelegate(IDDSCProject project) {
        return new ArmDdscDeviceSettingsDelegate(project);
    }
}
