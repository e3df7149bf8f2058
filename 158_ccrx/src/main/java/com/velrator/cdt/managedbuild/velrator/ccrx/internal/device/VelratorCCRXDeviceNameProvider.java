/*
 * Looks up a project's device name and device-configuration ids from its CDT managed-build
 * configuration. Each public method first picks one configuration, either the first in the project
 * description or the one equal to a given configuration. getDeviceName then reads a device option
 * from it, while the id lookups ask DeviceConfigurationStore. A missing project description or
 * configuration gives an empty name or an empty Optional rather than an error, and nothing is kept
 * between calls.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.internal.device;

import com.velrator.cdt.devicesupport.devicedb.IDeviceConfigurationIds;
import com.velrator.cdt.managedbuild.core.device.DeviceConfigurationStore;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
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

public class VelratorCCRXDeviceNameProvider extends AbstractProjectDeviceNameProvider {

	@Override
	public String getProjectDevice(IProject project) {
		IConfiguration config = getConfiguration(project);
		return getDeviceName(config, true);
	}

	/**
	 * Returns the configuration of the first description entry, or null when CDT has no project
	 * description; the false argument asks for a read-only description.
	 */
	private IConfiguration getConfiguration(IProject project) {
		IConfiguration config = null;
		ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(project, false);
		if (desc != null) {
			ICConfigurationDescription[] configDeis = desc.getConfigurations();
			//Using the first config.
			config = ManagedBuildManager.getConfigurationForDescription(configDeis[0]);
		}
		return config;
	}

	/**
	 * Starts from the empty string, so a null configuration, an absent option or a read failure
	 * all yield "". With shortName the device command option is read and passed through
	 * extractDeviceName; otherwise the device name option value is returned as stored.
	 */
	private String getDeviceName(IConfiguration config, boolean shortName) {
		String deviceName = "";
		if (config != null) {
			IOption option = VelratorToolUtilities.getOptionById(config, 
					shortName ? "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.deviceCommand"
							: "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.deviceName");
			if (option != null) {
				try {
					deviceName = shortName ? extractDeviceName(option.getStringValue()) : option.getStringValue();
				} catch (BuildException e) {
					// The failure is logged and the empty name is kept.
					CCRXMBPluginUtils.logException("", e);
				}
			}
		}
		return deviceName;
	}

	/**
	 * Compares each configuration of the project with cfg by equals and uses the first match. When
	 * none matches it falls back to the first configuration, and with no project description the
	 * name is empty.
	 */
	@Override
	public String getProjectDevice(IProject project, IConfiguration cfg, boolean shortName) {
		IConfiguration config = null;
		ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(project, false);
		if (desc != null) {
			ICConfigurationDescription[] configDeis = desc.getConfigurations();
			for (ICConfigurationDescription configDes: configDeis) {
				IConfiguration configTmp = ManagedBuildManager.getConfigurationForDescription(configDes);
				if (configTmp.equals(cfg)) {
					config = configTmp;
					break;
				}
			}
			//If not found the config, using the first config.
			if (config == null) {
				config = ManagedBuildManager.getConfigurationForDescription(configDeis[0]);
			}
		}
		return getDeviceName(config, shortName);
	}
	
	@Override
	public String getProjectDevice(IProject project, boolean shortName) {
		IConfiguration config = getConfiguration(project);
		return getDeviceName(config, shortName);
	}

	/**
	 * Uses the given configuration directly; a null configuration or no entry in
	 * DeviceConfigurationStore gives Optional.empty().
	 */
	@Override
	public Optional<IDeviceConfigurationIds> getDeviceConfigurationIds(IProject pro, IConfiguration config) {
		IDeviceConfigurationIds deviceConfigIds = null;
		if (config != null) {
			deviceConfigIds = DeviceConfigurationStore.getDeviceConfiguation(config);
		}
		return Optional.ofNullable(deviceConfigIds);
	}

	/**
	 * Same store lookup as the two-argument form, but on the project's first configuration.
	 */
	@Override
	public Optional<IDeviceConfigurationIds> getDeviceConfigurationIds(IProject pro) {
		IConfiguration config = null;
		IDeviceConfigurationIds deviceConfigIds = null;

		ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(pro, false);
		if (desc != null) {
			ICConfigurationDescription[] configDeis = desc.getConfigurations();
			//Using the first config.
			config = ManagedBuildManager.getConfigurationForDescription(configDeis[0]);
			if (config != null) {
				deviceConfigIds = DeviceConfigurationStore.getDeviceConfiguation(config);
			}
		}
		return Optional.ofNullable(deviceConfigIds);
	}
}
