/*
 * Builds a device predicate that accepts a device only when DeviceRestrictionUtils reports it as
 * not restricted for a toolchain ID, toolchain version and FSP version. These three values come
 * either straight from a constructor or from a settings provider. If the provider has no toolchain
 * version setting, the version is read from the toolchain info of the project's default build
 * configuration.
 */
package com.velrator.cdt.ddsc.pagecommon.ui;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.DeviceRestrictionUtils;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.IDeviceFilterPredicate;
import com.velrator.cdt.ddsc.external.toolchain.ToolchainUtils;
import com.velrator.cdt.ddsc.toolchain.info.IDdscToolchainInfo;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;

import projgen.Device;

/**
 * the implementation of predicate to be used to filter device based on the toolchain and FSP version.
 * 
 */
public class ToolchainDeviceFilterPredicate implements IDeviceFilterPredicate
{
    /**
     * Fixed at construction and read on every test call; any of the three may be null.
     */
    private final String toolchainID;
    private final String toolchainVersion;
    private final SemVersion fspVersion;

    /**
     * Constructor for ToolchainDeviceFilterPredicate.
     * 
     * @param settingsProvider is the configuration settings provider .
     * @param project is the project
     */
    public ToolchainDeviceFilterPredicate(IConfigurationSettingsProvider settingsProvider, IProject project)
    {
        // Without a provider, all three fields stay null and are passed as null to the restriction
        // check.
        if (settingsProvider != null)
        {
            toolchainID = settingsProvider.getSettingString("#SELECTED_TOOLCHAIN#"); //$NON-NLS-1$
            toolchainVersion =
                    getCurrentToolchainVersion(settingsProvider.getSettingString("#ToolchainVersion#"), project); //$NON-NLS-1$

            String version = settingsProvider.getSettingString("#FSPVersion#"); //$NON-NLS-1$
            fspVersion = SemVersion.getValidatedVersion(version);
        }
        else
        {
            toolchainID = null;
            toolchainVersion = null;
            fspVersion = null;
        }
    }

    /**
     * Constructor for ToolchainDeviceFilterPredicate.
     * 
     * @param toolchainId is the toolchain ID.
     * @param toolchainVersion is the toolchain version.
     * @param fspVersion is the FSP version.
     */
    public ToolchainDeviceFilterPredicate(String toolchainId, String toolchainVersion, SemVersion fspVersion)
    {
        super();
        this.toolchainID = toolchainId;
        this.toolchainVersion = toolchainVersion;
        this.fspVersion = fspVersion;
    }

    @Override
    public boolean test(Device device)
    {
        // Negated so that the predicate returns true for allowed devices, which lets it be
        // and-combined with other filter predicates.
        return !DeviceRestrictionUtils.isDeviceRestricted(device, toolchainID, toolchainVersion, fspVersion);
    }

    private static String getCurrentToolchainVersion(String tcVersion, IProject project)
    {
        // Only a null setting triggers the project lookup; an empty string is kept as it is.
        if (tcVersion == null)
        {
            tcVersion = getToolchainVersionFromProject(project);
        }
        return tcVersion;
    }

    /**
     * Returns null when the project is null or no toolchain info is found for its configuration.
     */
    private static String getToolchainVersionFromProject(IProject project)
    {
        if (project != null)
        {
            IConfiguration config = getCurrentConfiguration(project);
            // config is null here when the project has no managed build info, and it is passed on
            // unchanged.
            IDdscToolchainInfo tcInfo = ToolchainUtils.getToolchainInfo(config);
            if (tcInfo != null)
            {
                return tcInfo.getToolchainVersion(config);
            }
        }
        return null;

    }

    /**
     * Picks the default configuration of the project's managed build info, or null when there is
     * no build info.
     */
    private static IConfiguration getCurrentConfiguration(IProject project)
    {
        IManagedBuildInfo mbInfo = ManagedBuildManager.getBuildInfo(project);
        if (mbInfo != null)
        {
            return mbInfo.getDefaultConfiguration();
        }
        return null;
    }

}
