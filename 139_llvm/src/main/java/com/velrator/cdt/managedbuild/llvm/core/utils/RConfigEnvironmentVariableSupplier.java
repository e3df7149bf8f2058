package com.velrator.cdt.managedbuild.llvm.core.utils;

import com.velrator.cdt.managedbuild.envvar.AbstractRConfigEnvironmentVariableSupplier2;
import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmUtils;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import java.util.ArrayList;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable;
import org.eclipse.cdt.managedbuilder.envvar.IEnvironmentVariableProvider;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.jdt.annotation.NonNull;

public class RConfigEnvironmentVariableSupplier extends AbstractRConfigEnvironmentVariableSupplier2 {

	/** Returns the Toolchain "bin" path
	 *
	 * Combines the toolchain path with "/bin/", preceded by the bin paths of
	 * the SMS AS and FAA AS toolchains when available
	 *
	 * @param configuration
	 * @return String containing the bin paths.
	 */
	protected String getToolchainBinPath(@NonNull IConfiguration configuration) {
		// Order matters: SMS and FAA bin paths come before the compiler path. If no compiler path
		// is found, the result ends in the text "null".
		String pathString = null;
		String smsPathString = "";
		String faaPathString = "";

		// Add compiler toolchain
		IPath path = getToolchainPathForConfig(configuration);
		if (path != null) {
			path = path.addTrailingSeparator().append("bin").addTrailingSeparator();
			if (LlvmUtils.isWindows()) {
				pathString = path.toOSString();
			} else {
				pathString = path.toOSString() + ":";
			}
		}
		// Add SMS AS toolchain.
		IPath smsPath = getSMSASPath();
		if (smsPath != null) {
			// On Windows ";" is appended as a path segment, so it is included in the OS string.
			// On non-Windows systems ":" is added instead.
			smsPath = smsPath.addTrailingSeparator().append("bin").addTrailingSeparator();
			if (LlvmUtils.isWindows()) {
				smsPathString = smsPath.append(";").toOSString();
			} else {
				smsPathString = smsPath.toOSString() + ":";
			}
		}
		// Add FAA AS toolchain.
		IPath faaPath = getFaaAsPath();
		if (faaPath != null) {
			faaPath = faaPath.addTrailingSeparator().append("bin").addTrailingSeparator();
			if (LlvmUtils.isWindows()) {
				faaPathString = faaPath.append(";").toOSString();
			} else {
				faaPathString = faaPath.toOSString() + ":";
			}
		}

		return smsPathString + faaPathString + pathString;
	}

	/*
	 * Remove the build tools that are part of the compiler tool chain
	 * @see com.velrator.cdt.managedbuild.envvar.AbstractRConfigEnvironmentVariableSupplier2#getVariables(org.eclipse.cdt.managedbuilder.core.IConfiguration, org.eclipse.cdt.managedbuilder.envvar.IEnvironmentVariableProvider)
	 */
	@Override
	public IBuildEnvironmentVariable[] getVariables(IConfiguration configuration, IEnvironmentVariableProvider provider) {
		IBuildEnvironmentVariable[] variables = super.getVariables(configuration, provider);
		// Keeps only the first three variables from the superclass; it must return at least three
		// or this throws ArrayIndexOutOfBoundsException.
		return new IBuildEnvironmentVariable[] {variables[0], variables[1], variables[2]};
	}

	/**
	 * This function is used to get SMS AS plugin executable path.
	 * @return This method returns null or the first enabled installation path.
	 */
	private IPath getSMSASPath () {
		IToolchainInstance instances[] = ToolchainManager.getInstance().getToolchainsByType("velrator.smsasm");
		IPath firstEnabledCompilerPath = null;
		if (instances != null && instances.length > 0) {
			for (IToolchainInstance instance : instances) {
				if (instance != null
						&& ToolchainManager.getInstance().isInstanceEnabled(instance)) {
					firstEnabledCompilerPath = instance.getPath();
					break;
				}
			}
		}
		return firstEnabledCompilerPath;

	}

	/**
	 * This function is used to get FAA AS plugin executable path.
	 * @return This method returns null or the first enabled installation path.
	 */
	@SuppressWarnings("restriction")
	private IPath getFaaAsPath () {
		ArrayList<IPath> firstEnabledCompilerPath = new ArrayList<>();
		// A list is used because a lambda can only write to an effectively final holder. If the
		// service is unavailable, the list stays empty and null is returned. An empty instance
		// result stores null explicitly.
		ServiceCaller.callOnce(RConfigEnvironmentVariableSupplier.class, IToolchainManager.class, sr -> {
			IToolchainInstance instances[] = sr.getEnabledInstancesByType("velrator.dspasm");
			if (instances != null && instances.length > 0) {
				for (IToolchainInstance instance : instances) {
					if (instance != null && sr.isInstanceEnabled(instance)) {
						firstEnabledCompilerPath.add(0, instance.getPath());
						break;
					}
				}
			} else {
				firstEnabledCompilerPath.add(0, null);
			}
		});

		return firstEnabledCompilerPath.isEmpty() ? null : firstEnabledCompilerPath.get(0);
	}
}
