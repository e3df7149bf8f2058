/*
 * Reads a project's device name from an option of the tool chain of its first build configuration.
 * getProjectDevice finds the tool chain through getToolChain, looks up the option whose superclass
 * id the subclass supplies through getDeviceOptionId, and passes the option's string value to
 * extractDeviceName. Any missing step yields null.
 */
package com.velrator.common.device.internal;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.common.utils.AbstractProjectDeviceNameProvider;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;

/**
 * this class extends AbstractProjectDeviceNameProvider with
 * IAR toolchain option processing
 * use #getProjectDevice(IProject) method to get a part name
 * from project option string
 */
public abstract class AbstractIARDeviceNameProvider extends AbstractProjectDeviceNameProvider {

	
	@Override
	public String getProjectDevice(IProject project) {
		IToolChain tc = getToolChain(project);
		if (tc != null) {
			IOption option = tc.getOptionBySuperClassId(getDeviceOptionId());
			if (option != null) {
				try {
					return extractDeviceName(option.getStringValue());
				} catch (BuildException e) {
					// A failed read of the option value is logged and treated like an absent
					// option.
					RCCorePlugin.logException(e);
					return null;
				}
			}
		}
		return null;
	}

	protected IToolChain getToolChain(IProject project) {
		IConfiguration config = null;
		ICProjectDescription desc = CCorePlugin.getDefault()
				.getProjectDescription(project, false);
		if (desc != null) {
			ICConfigurationDescription[] configs = desc.getConfigurations();
			if (configs == null || configs.length == 0)
				return null;
			// Only the first listed configuration is consulted; any others are ignored.
			config = ManagedBuildManager.getConfigurationForDescription(configs[0]);
		}
		if (config != null)
			return config.getToolChain();
		return null;
	}

	protected abstract String getDeviceOptionId();
}
