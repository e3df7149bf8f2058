/*
 * Blocks a debug launch whose project has either Synergy nature when its target device name does
 * not begin with R7FS. The project is found by name from the configuration, and the device comes
 * from a configuration attribute. Failures while reading either are logged and treated as not
 * Synergy or as an empty device, so the check then passes.
 */
package com.velrator.cdt.synergy.launch.prelaunch;

import com.velrator.cdt.launch.dsf.prelaunch.extension.IReGdbPreLaunchExtension;
import com.velrator.cdt.synergy.launch.BundleUtils;
import com.velrator.cdt.synergy.launch.Messages;

import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;

public class SynergyPreLaunchExtension implements IReGdbPreLaunchExtension {

	private static final String SYNERGY_DEVICE_NAME_PREFIX = "R7FS";

	@Override
	public IStatus preLaunchCheck(ILaunchConfiguration config) {
		if (isSynergyProgram(config)) {
			String targetDevice = getDevice(config);
			// An empty device is let through; for example, device "R7FS3A" passes, while "X100"
			// gets an ERROR status showing both messages and the quoted name.
			if (isValidDevice(targetDevice) && !isSynergyDevice(targetDevice)) {
				return new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID, Messages.SynergyLaunch_CannotLaunchWithNonSynergyDevice
						+ "\n\n" + Messages.SynergyLaunch_TargetDeviceIs + " \"" + targetDevice + "\"");
			}
		}
		return Status.OK_STATUS;
	}

	private static String getDevice(ILaunchConfiguration config) {
		try {
			// A missing attribute gives the empty default, and isValidDevice then rejects it, so
			// no error is raised.
			return config.getAttribute("com.velrator.cdt.core.targetDevice", "");
		} catch (CoreException e) {
			BundleUtils.logException(e);
		}
		return "";
	}

	private static boolean isValidDevice(String targetDevice) {
		if (targetDevice == null || targetDevice.isEmpty()) {
			return false;
		}
		return true;
	}

	private static boolean isSynergyDevice(String targetDevice) {
		// The prefix match is case-sensitive, so "r7fs3a" counts as non-Synergy.
		if (targetDevice != null && targetDevice.startsWith(SYNERGY_DEVICE_NAME_PREFIX)) {
			return true;
		}
		return false;
	}

	private static boolean isSynergyProgram(ILaunchConfiguration config) {
		IProject project = getProject(config);
		if (project != null) {
			return isSynergyProject(project);
		}
		return false;
	}

	private static boolean isSynergyProject(IProject project) {
		try {
			// Either nature is enough. hasNature throws CoreException for a closed or absent
			// project, and that case is logged and treated as not Synergy.
			if (project != null && (project.hasNature("com.velrator.cdt.synergy.contentgen.synergyNature")
					|| project.hasNature("com.velrator.cdt.synergy.contentgen.synergyExecutableNature"))) {
				return true;
			}
		} catch (CoreException e) {
			BundleUtils.logException(e);
		}
		return false;
	}

	private static IProject getProject(ILaunchConfiguration config) {
		String projectName = null;
		try {
			projectName = CDebugUtils.getProjectName(config);
		} catch (CoreException e) {
			BundleUtils.logException(e);
		}
		if (projectName != null) {
			// This returns a project handle even if no such project exists; the nature check is
			// where that surfaces.
			return ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		}
		return null;
	}
}
