/*
 * Resolves the device name of a CDT project by reading one string option from the toolchain of a
 * managed-build configuration. The two project-only overloads fetch the existing project
 * description without creating one and hand its first configuration to the shared getDeviceName
 * helper. The overload that is given a configuration skips that lookup. A missing description,
 * configuration or option gives an empty string, and so does a BuildException, which is logged.
 */
package com.velrator.cdt.managedbuild.re.internal;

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

public class AsspDeviceNameProvider extends AbstractProjectDeviceNameProvider {

	public AsspDeviceNameProvider() {
	}

	@Override
	public String getProjectDevice(IProject pro) {
		IConfiguration config = null;
		ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(pro, false);

		// If we have a valid project description..
		if (desc != null) {
			ICConfigurationDescription[] configDeis = desc.getConfigurations();
			// Only the first configuration listed in the description is consulted.
			config = ManagedBuildManager.getConfigurationForDescription(configDeis[0]);
		}
		return getDeviceName(config);
	}

	private String getDeviceName(IConfiguration config) {
		String deviceName = "";
		if (config != null) {
			// The option is matched by its superclass id, so per-configuration instances derived
			// from the base option are still found.
			IOption option = config.getToolChain().getOptionBySuperClassId("com.velrator.cdt.managedbuild.assp.deviceName");
			if (option != null) {
				try {
					deviceName = extractDeviceName(option.getStringValue());
				} catch (BuildException e) {
					// On failure deviceName keeps its initial empty value.
					RGccMBPluginUtils.logException("Error on getting device", e);
				}
			}
		}
		return deviceName;
	}

	@Override
	public String getProjectDevice(IProject pro, IConfiguration cfg, boolean shortName) {
		return getDeviceName(cfg);
	}

	@Override
	public String getProjectDevice(IProject project, boolean shortName) {
		IConfiguration config = null;
		ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(project, false);

		// If we have a valid project description..
		if (desc != null) {
			ICConfigurationDescription[] configDeis = desc.getConfigurations();
			config = ManagedBuildManager.getConfigurationForDescription(configDeis[0]);
		}
		return getDeviceName(config);
	}

}
