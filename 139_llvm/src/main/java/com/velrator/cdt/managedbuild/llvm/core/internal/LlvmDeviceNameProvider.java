/*
 * Reads a project's target device name from an option on the managed-build tool chain of a
 * configuration. The two project-only overloads take the first configuration of the read-only
 * project description. They then share getDeviceName with the overload that is handed a
 * configuration directly. A missing description, configuration or option, or a failed option read,
 * yields an empty string.
 */
package com.velrator.cdt.managedbuild.llvm.core.internal;

import com.velrator.common.utils.AbstractProjectDeviceNameProvider;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;

public class LlvmDeviceNameProvider extends AbstractProjectDeviceNameProvider
{

    @Override
    public String getProjectDevice(IProject pro)
    {
        IConfiguration config = null;
        ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(pro, false);
        if (desc != null)
        {
            ICConfigurationDescription[] configDeis = desc.getConfigurations();
            // Only the first configuration is consulted, and the description must hold at least
            // one.
            config = ManagedBuildManager.getConfigurationForDescription(configDeis[0]);
        }
        // Behaves the same as getProjectDevice(project, true).
        return getDeviceName(config, true);
    }

    private String getDeviceName(IConfiguration config, boolean isShort)
    {
        String deviceName = ""; //$NON-NLS-1$
        if (config != null)
        {
            // With isShort true, the option whose id ends in deviceCommand is read and its value
            // passed through extractDeviceName. With isShort false, the deviceShortName option's
            // value is returned unchanged.
            IOption option = config.getToolChain().getOptionBySuperClassId(isShort ? "com.velrator.cdt.managedbuild.llvm.core.option.deviceCommand" : "com.velrator.cdt.managedbuild.llvm.core.option.deviceShortName"); //$NON-NLS-1$ //$NON-NLS-2$
            if (option != null)
            {
                try
                {
                    deviceName = isShort ? extractDeviceName(option.getStringValue()) : option.getStringValue();
                }
                catch (BuildException e)
                {
                    // The exception is logged and the empty default is returned.
                    LlvmPluginUtils.logException("Error on getting device", e); //$NON-NLS-1$
                }
            }
        }
        return deviceName;
    }

    @Override
    public String getProjectDevice(IProject pro, IConfiguration cfg, boolean isShort)
    {
        return getDeviceName(cfg, isShort);
    }

    @Override
    public String getProjectDevice(IProject project, boolean isShort)
    {
        IConfiguration config = null;
        ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(project, false);
        if (desc != null)
        {
            ICConfigurationDescription[] configDeis = desc.getConfigurations();
            config = ManagedBuildManager.getConfigurationForDescription(configDeis[0]);
        }
        return getDeviceName(config, isShort);
    }
}
