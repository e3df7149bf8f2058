package com.velrator.cdt.managedbuild.velrator.ccrh.internal.device;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.common.utils.AbstractProjectDeviceNameProvider;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;

/**
 * Velrator CC-RH device name provider
 *
 */
public class VelratorCCRHDeviceNameProvider extends AbstractProjectDeviceNameProvider {

	/**
	 * Returns the first configuration of the given project.
	 * If the project has no description, null is returned.
	 * 
	 * @param project
	 * @return the first configuration
	 */
	private IConfiguration getConfiguration(IProject project) {
		IConfiguration config = null;
		ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(project, /* for writing */ false);
		// The description is read-only; configDeis[0] assumes at least one configuration exists,
		// an empty array would throw.
		if(desc != null) {
			// get a list of all configuration of the project
			ICConfigurationDescription[] configDeis = desc.getConfigurations();
			// get configuration for the first one on the list
			config = ManagedBuildManager.getConfigurationForDescription(configDeis[0]);
		}
		return config;
	}
	
	/**
	 * Gets the device name or device command (see extractDeviceName())
	 * 
	 * @param config - configuration
	 * @param shortName - true if we require short name
	 * 
	 * @return device name/device command 
	 */
	private String getDeviceName(IConfiguration config, boolean shortName) {
		// Empty string is returned when the config or option is missing or the value cannot be
		// read, so callers never receive null.
		String deviceName = "";
		if(config != null) {
			// The short form reads the device command option and passes it through
			// extractDeviceName; the long form returns the device name option as is.
			IOption option = VelratorToolUtilities.getOptionById(config, shortName ? 
					"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.deviceCommand" : 
						"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.deviceName");
			if(option != null) {
				try {
					deviceName = shortName ? extractDeviceName(option.getStringValue()) : option.getStringValue();
				} catch (BuildException e) {
					// A BuildException is logged and swallowed, leaving the result empty rather
					// than propagating.
					CCRHMBPluginUtils.logException("Error getting CC-RH device name", e);
				}				
			}
		}
		return deviceName;
	}

	/**
	 * Gets the device of the given configuration of the project,
	 * falling back to the first configuration if it is not found.
	 */
	public String getProjectDevice(IProject project, IConfiguration cfg, boolean shortName) {	
		IConfiguration config = null;
		ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(project, /* for writing */ false);
		if(desc != null) {
			// get a list of all configuration of the project
			ICConfigurationDescription[] configDeis = desc.getConfigurations();
			for (ICConfigurationDescription configDes : configDeis) {
				IConfiguration configTmp = ManagedBuildManager.getConfigurationForDescription(configDes);
				// configTmp is dereferenced directly, so a description with no managed
				// configuration would throw here.
				if(configTmp.equals(cfg)) {
					config = configTmp;
					break;
				}
			}
			
			// If cfg is null or matches no configuration, the first configuration is used, same as
			// the single-argument overload.
			if(config == null) { 
				config = ManagedBuildManager.getConfigurationForDescription(configDeis[0]);
			}
		}
		// When the project has no description, config stays null and an empty string results.
		return getDeviceName(config, shortName);
	};

	/**
	 * Gets the device of the first configuration of the project.
	 */
	public String getProjectDevice(IProject project, boolean shortName) {
		IConfiguration config = getConfiguration(project);
		return getDeviceName(config, shortName);
	}

}
