package com.velrator.cdt.managedbuild.gnuarm.ui;

import com.velrator.cdt.managedbuild.gnuarm.GnuArmBuildPlugin;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;

/**
 * The tool chain path a project keeps for itself when it does not use an integrated tool chain
 * version, in the project's preference store.
 */
public class ProjectStorage {

	private static final String TOOLCHAIN_PATH = "toolchain.path"; //$NON-NLS-1$

	/** The stored path, trimmed; empty when none is stored. */
	public static String getToolchainPath(IConfiguration config) {
		IProject project = (IProject) config.getManagedProject().getOwner();
		return GnuArmBuildPlugin.getDefault().getProjectPreferenceStore(project).get(TOOLCHAIN_PATH, "").trim(); //$NON-NLS-1$
	}
}
