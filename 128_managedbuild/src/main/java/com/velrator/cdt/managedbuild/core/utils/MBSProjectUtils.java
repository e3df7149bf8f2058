/*
 * Returns a project's managed-build configurations, or null when the project has no build info or
 * no managed project.
 */
package com.velrator.cdt.managedbuild.core.utils;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.Nullable;

public final class MBSProjectUtils {

	private MBSProjectUtils() {

	}

	public static IConfiguration @Nullable []  getConfigs(IProject project) {
		final IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);


		if (buildInfo != null) {
			@Nullable IManagedProject mProject = buildInfo.getManagedProject();
			if (mProject != null) {
				return mProject.getConfigurations();
			}
		}
		// Callers must tell this null apart from an empty array, which means a managed project
		// with no configurations.
		return null;

	}

}
