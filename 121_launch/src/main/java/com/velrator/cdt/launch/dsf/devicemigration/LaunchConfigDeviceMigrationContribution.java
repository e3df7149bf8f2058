/*
 * Decides which launch configurations belong to a project for device migration and hands them to
 * LaunchConfigDeviceMigration. A configuration qualifies when its CDT project attribute equals the
 * project name and its type has a factory registered with CLaunchConfigurationFactoryManager.
 * isApplicable and createMigration each scan all launch configurations again.
 */
package com.velrator.cdt.launch.dsf.devicemigration;

import com.velrator.cdt.core.ui.devicemigration.IDeviceMigration;
import com.velrator.cdt.core.ui.devicemigration.IDeviceMigrationContribution;
import com.velrator.cdt.launch.CLaunchConfigurationFactoryManager;
import com.velrator.cdt.launch.dsf.Activator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;

public class LaunchConfigDeviceMigrationContribution implements IDeviceMigrationContribution {

	private static final String ATTR_PROJECT_NAME = "org.eclipse.cdt.launch.PROJECT_ATTR"; //$NON-NLS-1$

	@Override
	public boolean isApplicable(IProject project) {
		return !getApplicableLaunchConfigs(project).isEmpty();
	}

	@Override
	public IDeviceMigration createMigration(IProject project) {
		return new LaunchConfigDeviceMigration(getApplicableLaunchConfigs(project));
	}

	private static List<ILaunchConfiguration> getApplicableLaunchConfigs(IProject project) {
		// Starts empty, so a failure to list configurations is logged and yields no applicable
		// configurations instead of an exception.
		ILaunchConfiguration[] allConfigs = new ILaunchConfiguration[0];
		List<ILaunchConfiguration> applicableConfigs = new ArrayList<>();

		try {
			allConfigs = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations();
		} catch (CoreException e) {
			Activator.log(e);
		}

		for (ILaunchConfiguration config : allConfigs) {
			try {
				String typeId = config.getType().getIdentifier();
				// The default empty string lets equals run on configurations that have no project
				// attribute. A failure while reading one configuration is logged, and only that
				// configuration is skipped.
				if (config.getAttribute(ATTR_PROJECT_NAME, "").equals(project.getName()) //$NON-NLS-1$
						&& typeId != null
						&& CLaunchConfigurationFactoryManager.getInstance().getFactory(typeId) != null) {
					applicableConfigs.add(config);
				}
			} catch (CoreException e) {
				Activator.log(e);
			}
		}

		return applicableConfigs;
	}

}
