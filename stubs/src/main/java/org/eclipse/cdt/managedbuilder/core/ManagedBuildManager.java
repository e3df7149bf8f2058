/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): the entry point
 * to the build model. It keeps the build information of each project in memory (created with
 * createBuildInfo) and writes option values into the options. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedBuildInfo;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class ManagedBuildManager {

	private static final Map<IProject, ManagedBuildInfo> BUILD_INFO = new ConcurrentHashMap<>();

	private ManagedBuildManager() {
	}

	/** The build configuration with the id of the configuration description, in its project. */
	public static IConfiguration getConfigurationForDescription(ICConfigurationDescription cfgDes) {
		if (cfgDes == null || cfgDes.getProjectDescription() == null) {
			return null;
		}
		IManagedBuildInfo info = getBuildInfo(cfgDes.getProjectDescription().getProject());
		if (info == null || info.getManagedProject() == null) {
			return null;
		}
		for (IConfiguration cfg : info.getManagedProject().getConfigurations()) {
			if (cfg.getId().equals(cfgDes.getId())) {
				return cfg;
			}
		}
		return null;
	}

	/** The configuration description with the id of the build configuration, in its project. */
	public static ICConfigurationDescription getDescriptionForConfiguration(IConfiguration cfg) {
		if (cfg == null || cfg.getManagedProject() == null || !(cfg.getManagedProject().getOwner() instanceof IProject)) {
			return null;
		}
		ICProjectDescription des = CCorePlugin.getDefault()
				.getProjectDescription((IProject) cfg.getManagedProject().getOwner(), false);
		if (des != null) {
			for (ICConfigurationDescription cfgDes : des.getConfigurations()) {
				if (cfgDes.getId().equals(cfg.getId())) {
					return cfgDes;
				}
			}
		}
		return null;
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

	public static IOption setOption(IResourceInfo resourceInfo, IHoldsOptions holder, IOption option, String value) {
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
