/*
 * Collects the toolchains used by a project's build configurations, reading each configuration's
 * toolchain type and version from ToolchainInfoStore. getToolchainInstances turns each type and
 * version pair into an instance in a set, and getToolchains groups version strings by type ID.
 * Null configurations, and those lacking a type or a version, contribute nothing.
 */
package com.velrator.cdt.managedbuild.gcc.core.internal.toolchain.management;

import com.velrator.cdt.managedbuild.core.toolchain.AbstractProjectToolchainProvider;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;

public class GCCProjectToolchainProvider extends AbstractProjectToolchainProvider {

	@Override
	public Set<IToolchainInstance> getToolchainInstances(IProject project) {
		Set<IToolchainInstance> tcSet = new HashSet<>();

		for (IConfiguration config : getConfigurations(project)) {
			if (config != null) {
				String tcType = ToolchainInfoStore.getToolchainType(config);
				String tcVersion = ToolchainInfoStore.getToolchainVersion(config);

				// Both values must be present, so a configuration with a type but no version is
				// skipped.
				if (tcType != null && tcVersion != null) {
					tcSet.add(getToolchainInstance(tcType, tcVersion));
				}
			}
		}

		return tcSet;
	}

	@Override
	public Map<String, List<String>> getToolchains(@NonNull IProject project) {
		Map<String, List<String>> tcMap = new HashMap<>();

		for (IConfiguration config : getConfigurations(project)) {
			if (config != null) {
				String tcId = ToolchainInfoStore.getToolchainType(config);
				String tcVer = ToolchainInfoStore.getToolchainVersion(config);

				if (tcId != null && tcVer != null) {
					// Each type ID gets its list on first sight, and the contains check keeps each
					// version once in first-seen order. For example, configurations (GNU_RX, 4.8),
					// (GNU_RX, 4.8) and (GNU_RX, 5.1) give {GNU_RX=[4.8, 5.1]}.
					List<String> list = tcMap.computeIfAbsent(tcId, k -> new ArrayList<>());

					if (list == null) {
						continue;
					} else if (list.contains(tcVer)) {
						continue;
					}

					list.add(tcVer);
				}
			}
		}

		return tcMap;
	}

}
