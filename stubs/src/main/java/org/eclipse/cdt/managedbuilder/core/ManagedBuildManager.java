/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): the entry point
 * to the build model. It keeps the build information of each project in memory (created with
 * createBuildInfo) and writes option values into the options. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.managedbuilder.internal.core.ManagedBuildInfo;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class ManagedBuildManager {

	private static final Map<IProject, ManagedBuildInfo> BUILD_INFO = new ConcurrentHashMap<>();

	private ManagedBuildManager() {
	}

	/** Creates (or replaces) the build information of the resource's project. */
	public static ManagedBuildInfo createBuildInfo(IResource resource) {
		ManagedBuildInfo info = new ManagedBuildInfo(resource);
		BUILD_INFO.put(resource.getProject(), info);
		return info;
	}

	/** The build information of the resource's project; null when it is no managed build project. */
	public static IManagedBuildInfo getBuildInfo(IResource resource) {
		return resource == null ? null : BUILD_INFO.get(resource.getProject());
	}

	/**
	 * The information lives in memory here, so there is nothing to write: true when the project
	 * has build information to save.
	 */
	public static boolean saveBuildInfo(IProject project, boolean force) {
		return BUILD_INFO.containsKey(project);
	}

	public static IOption setOption(IConfiguration config, IHoldsOptions holder, IOption option, boolean value) {
		try {
			option.setValue(value);
			return option;
		} catch (BuildException e) {
			return null;
		}
	}

	public static IOption setOption(IConfiguration config, IHoldsOptions holder, IOption option, String value) {
		try {
			option.setValue(value);
			return option;
		} catch (BuildException e) {
			return null;
		}
	}

	/** Writes the value; null when the option holds no string list. */
	public static IOption setOption(IConfiguration config, IHoldsOptions holder, IOption option, String[] value) {
		try {
			option.setValue(value);
			return option;
		} catch (BuildException e) {
			return null;
		}
	}

	public static IOption setOption(IResourceInfo resourceInfo, IHoldsOptions holder, IOption option, String[] value) {
		try {
			option.setValue(value);
			return option;
		} catch (BuildException e) {
			return null;
		}
	}
}
