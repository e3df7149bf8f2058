/*
 * Resolves the device name and the device configuration ids for a managed-build project. The
 * overloads that take only a project read the project description without creating one (false),
 * take its first configuration and convert it to an IConfiguration before delegating.
 * getDeviceName reads one tool-chain option by superclass id. The boolean selects which option is
 * read and whether its value passes through extractDeviceName. A build error is logged through
 * RGccMBPluginUtils, and "" is returned for any missing piece. Configuration ids come from
 * DeviceConfigurationStore, wrapped in an Optional that is empty when no configuration resolves.
 */
package com.velrator.cdt.managedbuild.gcc.core.internal;

import com.velrator.cdt.devicesupport.devicedb.IDeviceConfigurationIds;
import com.velrator.cdt.managedbuild.core.device.DeviceConfigurationStore;
import com.velrator.common.utils.AbstractProjectDeviceNameProvider;

import java.util.Optional;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;

public class GCCDeviceNameProvider extends AbstractProjectDeviceNameProvider
{

    public GCCDeviceNameProvider() {
        // do nothing
    }

    @Override
    public String getProjectDevice(IProject project)
    {
        // Stays null when the project has no description, which makes getDeviceName return "".
        IConfiguration config = null;

        ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(project, false);
        if (desc != null) {
            //should be only one configuration for GCC
            ICConfigurationDescription[] configDeis = desc.getConfigurations();
            // Only the first configuration is consulted; any others are ignored.
            config = ManagedBuildManager.getConfigurationForDescription(configDeis[0]);
        } 

        // Always passes true, so the device-command option is read and its value filtered through
        // extractDeviceName.
        return getDeviceName(config,true);
    }
    
    private String getDeviceName(IConfiguration config, boolean shortDeviceNameFlag) {
       // Default result when the config or option is missing or reading the value fails.
       String deviceName = "";
       if (config != null)
       {
           // A true flag looks up the deviceCommand option id; false looks up deviceShortName.
           IOption option = config.getToolChain().getOptionBySuperClassId(
                   
                   shortDeviceNameFlag ? "com.velrator.cdt.managedbuild.gcc.core.option.deviceCommand" : "com.velrator.cdt.managedbuild.gcc.core.option.deviceShortName");
           if (option != null)
           {
               try {
                   // With true the raw option value goes through extractDeviceName; with false it
                   // is returned unchanged.
                   deviceName = shortDeviceNameFlag ? extractDeviceName(option.getStringValue()) : option.getStringValue();
               } catch (BuildException e) {
                   // The error is logged and the method falls back to "".
                   RGccMBPluginUtils.logException("Error on getting device",e);
               }
           }
       }
       return deviceName;
    }

    @Override
    public String getProjectDevice(IProject project, IConfiguration cfg, boolean shortDeviceNameFlag) {
        // The project argument is unused here; the given configuration is used directly without a
        // description lookup.
        return getDeviceName(cfg,shortDeviceNameFlag);
    }

    @Override
    public String getProjectDevice(IProject project, boolean shortDeviceNameFlag) {
        
        IConfiguration config = null;

        ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(project, false);
        if (desc != null) {
            //should be only one configuration for GCC
            ICConfigurationDescription[] configDeis = desc.getConfigurations();
            config = ManagedBuildManager.getConfigurationForDescription(configDeis[0]);
        } 

        // Same lookup as the single-argument overload, but the caller chooses which option is
        // read.
        return getDeviceName(config,shortDeviceNameFlag);
    }

    @Override
    public Optional<IDeviceConfigurationIds> getDeviceConfigurationIds(IProject project, IConfiguration config) {
        IDeviceConfigurationIds deviceConfigIds = null;
        if (config != null)
        {
        	deviceConfigIds = DeviceConfigurationStore.getDeviceConfiguation(config);
        }
        // Empty when config is null or the store yields null for it.
        return Optional.ofNullable(deviceConfigIds);
    }

    @Override
    public Optional<IDeviceConfigurationIds> getDeviceConfigurationIds(IProject project) {
        IConfiguration config = null;
        IDeviceConfigurationIds deviceConfigIds = null;
        ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(project, false);
        if (desc != null) {
            //should be only one configuration for GCC
            ICConfigurationDescription[] configDeis = desc.getConfigurations();
            config = ManagedBuildManager.getConfigurationForDescription(configDeis[0]);
            // Guards the store call; a description whose first entry maps to no configuration
            // gives an empty Optional.
            if (config != null)
            {
            	deviceConfigIds = DeviceConfigurationStore.getDeviceConfiguation(config);
            }
        }
        return Optional.ofNullable(deviceConfigIds);
    }

}
