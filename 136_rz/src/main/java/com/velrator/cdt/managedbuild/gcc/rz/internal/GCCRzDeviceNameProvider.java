/*
 * Reads a device name from a project's managed-build settings. Each getProjectDevice overload
 * resolves a build configuration and passes it to getDeviceName. getDeviceName looks up the
 * toolchain option whose superclass id is the RZ deviceName id and hands its string value to
 * extractDeviceName. The overloads that take only a project use the first configuration of the
 * project's description, and the one that takes a configuration ignores the project and shortName
 * arguments. An empty string comes back when no configuration or option is found, or when reading
 * the option fails.
 */
package com.velrator.cdt.managedbuild.gcc.rz.internal;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;
import com.velrator.common.utils.AbstractProjectDeviceNameProvider;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;

/**This class provides the device name*/
public class GCCRzDeviceNameProvider extends AbstractProjectDeviceNameProvider {

	@Override
	public String getProjectDevice(IProject pro) {
		IConfiguration config = null;
		// The false argument asks for a read-only description; when the project has none, config
		// stays null and the result is an empty string.
		ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(pro, false);
		if(desc != null){
			ICConfigurationDescription[] configDeis = desc.getConfigurations();
			config = ManagedBuildManager.getConfigurationForDescription(configDeis[0]);
		}
		
		return getDeviceName(config);
	}

	private String getDeviceName(IConfiguration config) {
		String deviceName = "";
		if(config != null){
			IOption option = config.getToolChain().getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.deviceName");
			if(option != null){
				try {
					deviceName = extractDeviceName(option.getStringValue());
				} catch (BuildException e) {
					// A BuildException is logged here and the empty default is returned instead.
					RGccMBPluginUtils.logException( "Error on getting deviece", e);
				}
			}
		}
		return deviceName;
	}

	/**
	 *  {@inheritDoc}
	 */
	@Override
	public String getProjectDevice(IProject pro, IConfiguration cfg,
			boolean shortName) {
		return getDeviceName(cfg);
	}

	/**
	 *  {@inheritDoc}
	 */
	@Override
	public String getProjectDevice(IProject project, boolean shortName) {
		IConfiguration config = null;
		ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(project, false);
		if(desc != null){
			ICConfigurationDescription[] configDeis = desc.getConfigurations();
			config = ManagedBuildManager.getConfigurationForDescription(configDeis[0]);
		}
		
		return getDeviceName(config);
	}

}
