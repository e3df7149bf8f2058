/*
 * Validates a build configuration's toolchain by reading the version stored for its project
 * through ToolchainInfoStorage. If that version is empty or not reported by any enabled
 * gcc-arm-embedded instance of the ToolchainManager service, it returns an error status carrying a
 * user-facing message. The service is reached through ServiceCaller.
 */
package com.velrator.cdt.managedbuild.internal.gnuarm;

import com.velrator.cdt.managedbuild.core.RExternalBuildRunner2;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;

public class ARMExternalBuildRunner extends RExternalBuildRunner2 {

	private final static String TOOLCHAIN_NOT_AVAILABLE_ERROR_MSG = "Toolchain configured for project is not currently available. Please add/enable toolchain through Velrator Toolchain Management or select a different toolchain for this project.";

	

	@Override
	protected IStatus validateToolchain(IConfiguration configuration) {
		IStatus result = Status.OK_STATUS;

		// A null configuration is not checked and yields OK.
		if (configuration != null) {
			String version = ToolchainInfoStorage.getToolchainVersion(configuration);
			if (version == null || version.isEmpty() || !isToolchainAvailable(version)) {
				result = new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.gnuarm", TOOLCHAIN_NOT_AVAILABLE_ERROR_MSG);
			}
		}

		return result;
	}

	private boolean isToolchainAvailable(String version) {
		// An AtomicBoolean is used because the lambda cannot assign a local variable. It stays
		// false when the service is unavailable and the callback never runs.
		AtomicBoolean toolchainAvailable = new AtomicBoolean(false);

		ServiceCaller.callOnce(ARMExternalBuildRunner.class, ToolchainManager.class, toolchainManager -> {
			for (IToolchainInstance toolchainInstance : toolchainManager
					.getEnabledInstancesByType("gcc-arm-embedded")) {
				String currentVersion = toolchainInstance.getVersion().getVersionString();
				if (currentVersion.equals(version)) {
					toolchainAvailable.set(true);
					// This return leaves only the lambda, ending the scan at the first instance
					// with an equal version string.
					return;
				}
			}
		});

		return toolchainAvailable.get();
	}
}
