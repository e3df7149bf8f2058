package com.velrator.cdt.newtoolchainmanagement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.IDynamicVariable;
import org.eclipse.core.variables.IDynamicVariableResolver;

/**
 * Dynamic variable resolution for toolchains macros. Compares the version
 * numbers and selects the latest version by default.
 * <p />
 * Syntax: [toolchain id]:[version]
 *
 */
public class ToolchainInstallDynamicVariableResolver implements IDynamicVariableResolver {

	/**
	 * Get latest version
	 *
	 * @param instances
	 * @return
	 */
	private IToolchainInstance getLatestVersion(IToolchainInstance[] instances) {
		// An empty array yields null, meaning no toolchain, which is not treated as an error.
		if (instances.length == 0) {
			return null;
		}

		ArrayList<IToolchainInstance> versions = new ArrayList<>();
		Collections.addAll(versions, instances);

		// The sort is descending by IToolchainVersion.compareTo, and the element at index 0 is
		// returned.
		Collections.sort(versions, (o1, o2) -> o2.getVersion().compareTo(o1.getVersion()));
		// The first element after sorting is taken as the latest version
		return versions.get(0);
	}

	@Override
	public String resolveValue(IDynamicVariable variable, String argument) throws CoreException {
		if (argument == null) {
			return null;
		}

		// A limit of 2 splits only at the first colon, so "gcc:1:2" gives key "gcc" and version
		// "1:2"; the length can never exceed 2.
		String[] params = argument.split(":", 2); //$NON-NLS-1$
		if (params.length > 2) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.core", "Malformed Argument")); //$NON-NLS-1$
		}

		String tcKey = params[0];
		String tcVersion = params.length == 2 ? params[1] : null;

		AtomicReference<IToolchainInstance> found = new AtomicReference<>();
		// callOnce looks up the IToolchainManager service for this one call; with no service
		// registered the lambda never runs and the result is null.
		ServiceCaller.callOnce(getClass(), IToolchainManager.class, tm -> {
			// Only consider enabled toolchains here
			IToolchainInstance[] typeInstances = tm.getEnabledInstancesByType(tcKey);

			if (tcVersion != null) {
				// Find exact version. Else return null
				for (IToolchainInstance instance : typeInstances) {
					// The version must match the version string exactly, and the first match in
					// array order wins.
					if (tcVersion.equals(instance.getVersion().getVersionString())) {
						found.set(instance);
						return;
					}
				}
			} else {
				// No version specified, find latest if exists. Else return null
				if (typeInstances.length > 0) {
					found.set(getLatestVersion(typeInstances));
				}
			}
		});

		if (found.get() != null) {
			// Resolves to the toolchain's install path in OS form; when nothing is found, null is
			// returned.
			return found.get().getPath().toOSString();
		} else {
			return null;
		}
	}
}
