/*
 * Looks up enabled toolchain instances of type "gcc-arm-embedded" from the ToolchainManager
 * singleton and returns either the path or the instance whose version string exactly equals the
 * requested one, or those of the first enabled instance. Each call queries the manager again, and
 * every method returns null when nothing matches.
 */
package com.velrator.cdt.managedbuild.gnuarm.ui;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import org.eclipse.core.runtime.IPath;

public class TCManagementUtils {

	public static final IPath getPathForVersion(String targetVersion) {
		IPath pathForVersion = null;

		IToolchainInstance[] integratedTCs = ToolchainManager.getInstance()
				.getEnabledInstancesByType("gcc-arm-embedded");

		// There is no break, so when several enabled instances report the same version string, the
		// last one in the array wins.
		for (IToolchainInstance instance : integratedTCs) {
			String currentVersion = instance.getVersion().getVersionString();
			if (currentVersion.equals(targetVersion)) {
				pathForVersion = instance.getPath();
			}
		}

		return pathForVersion;
	}

	public static final IPath getPathForLatestVersion() {
		IPath pathForVersion = null;

		IToolchainInstance[] integratedTCs = ToolchainManager.getInstance()
				.getEnabledInstancesByType("gcc-arm-embedded");

		// "Latest" here is simply element 0 of the array the manager returns; the result is null
		// when no instance is enabled.
		if (integratedTCs.length > 0) {
			pathForVersion = integratedTCs[0].getPath();
		}

		return pathForVersion;
	}

	public static final IToolchainInstance getInstanceForVersion(String targetVersion) {
		IToolchainInstance instanceForVersion = null;

		IToolchainInstance[] integratedTCs = ToolchainManager.getInstance()
				.getEnabledInstancesByType("gcc-arm-embedded");

		// Same matching as getPathForVersion: exact, case-sensitive comparison, and the last match
		// wins.
		for (IToolchainInstance instance : integratedTCs) {
			String currentVersion = instance.getVersion().getVersionString();
			if (currentVersion.equals(targetVersion)) {
				instanceForVersion = instance;
			}
		}

		return instanceForVersion;
	}

	public static IToolchainInstance getInstanceForLatestVersion() {
		IToolchainInstance instanceForVersion = null;

		IToolchainInstance[] integratedTCs = ToolchainManager.getInstance()
				.getEnabledInstancesByType("gcc-arm-embedded");

		// Returns whatever instance the manager lists first, or null for an empty array.
		if (integratedTCs.length > 0) {
			instanceForVersion = integratedTCs[0];
		}

		return instanceForVersion;
	}
}
