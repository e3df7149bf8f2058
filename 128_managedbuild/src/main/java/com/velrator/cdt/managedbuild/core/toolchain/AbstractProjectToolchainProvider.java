package com.velrator.cdt.managedbuild.core.toolchain;

import com.velrator.cdt.newtoolchainmanagement.IProjectToolchainProvider;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Abstract class to integrate with toolchain manager.
 *
 */
public abstract class AbstractProjectToolchainProvider implements IProjectToolchainProvider {

	/**
	 * ServiceCaller looks up the toolchain manager service on each call, so nothing here holds a
	 * reference to it between calls.
	 */
	private ServiceCaller<IToolchainManager> tmServiceCaller =  new ServiceCaller<>(getClass(), IToolchainManager.class); 
	@Override
	public Set<IToolchainInstance> getToolchainInstances(final IProject project) {
		/*
		 * Get all of the toolchain versions that are part of the managed build interface.
		 */
		final Set<IToolchainInstance> tcSet = new HashSet<>();

		// Configurations whose stored type and version match no enabled toolchain are skipped, so
		// the set can be smaller than the configuration count.
		for (final IConfiguration config : getConfigurations(project)) {
			if (config != null) {
				/*
				 * Ask the toolchain manager for the toolchain instance from the data in the managed build
				 * interface database.
				 */
				final IToolchainInstance tcInstance = ToolchainInfoStore.getToolchainInfo(config);
				/*
				 * We built the core model data item from toolchain manager so now just put it into the list.
				 */
				if (tcInstance != null) {
					// Configurations that share a toolchain instance collapse into one set entry.
					tcSet.add(tcInstance);
				}

			}

		}

		return tcSet;

	}

	/**
	 * Result maps each stored toolchain type id to its distinct versions, in the order the
	 * configurations are first seen.
	 */
	@Override
	public Map<String, List<String>> getToolchains(final @NonNull IProject project) {
		/*
		 * Get all of the toolchain versions that are part of the managed build interface.
		 */
		final Map<String, List<String>> tcMap = new HashMap<>();

		for (final IConfiguration config : getConfigurations(project)) {
			if (config != null) {
				/*
				 * Get the data from the managed build interface database
				 */
				final String tcId = ToolchainInfoStore.getToolchainType(config);
				final String tcVer = ToolchainInfoStore.getToolchainVersion(config);
				// Unset values come back as empty strings rather than null, so a configuration
				// with no stored data adds an empty-string key and version.
				if ((tcId != null) && (tcVer != null)) {
					final List<String> list = tcMap.computeIfAbsent(tcId, k -> new ArrayList<>());
					// Keeps each version once per type even when several configurations use it.
					if ((list != null) && (list.contains(tcVer) == false)) {
						list.add(tcVer);
					}
				}
			}
		}

		return tcMap;

	}

	/**
	 * Returns null when the manager service is unavailable or no toolchain of that type has the
	 * version; the version match ignores case.
	 */
	protected IToolchainInstance getToolchainInstance(final @NonNull String tcTypeId, final @NonNull String tcVersion) {
		// One-element array so the lambda can hand its result back out.
		final IToolchainInstance[] toolchain = new IToolchainInstance[1];
		tmServiceCaller.call(tm->{
					toolchain[0] = Arrays
					.stream(tm.getToolchainsByType(tcTypeId))
					.filter(tc -> tcVersion.equalsIgnoreCase(tc.getVersion().getVersionString()))
					.findFirst()
					.orElse(null);
		});
		

		return toolchain[0];
	}


	/**
	 * Returns an empty array rather than null when the project has no managed build info, so
	 * callers can loop directly.
	 */
	protected IConfiguration[] getConfigurations(final IProject project) {
		final IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
		if (build != null) {
			return build.getManagedProject().getConfigurations();
		}
		return new IConfiguration[0];
	}

	/**
	 * May return null when the project has no description.
	 */
	protected IConfiguration getActiveConfiguration(final IProject project) {
		final ICProjectDescription projectDescription = CoreModel.getDefault().getProjectDescription(project);
	if (projectDescription != null) {
			return ManagedBuildManager.getConfigurationForDescription(projectDescription.getActiveConfiguration());
		}
		return null;
	}
}
