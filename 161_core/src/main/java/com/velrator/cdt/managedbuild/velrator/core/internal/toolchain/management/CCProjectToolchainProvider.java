/*
 * Reports which toolchain type and version pairs a project's configurations use, as read from
 * ToolchainInfoStore. Both methods walk the base class's getConfigurations and skip null
 * configurations and any that lack a type or a version. getToolchainInstances turns each pair into
 * an instance through the base getToolchainInstance and collects them in a set. getToolchains
 * groups version strings under their type id.
 */
package com.velrator.cdt.managedbuild.velrator.core.internal.toolchain.management;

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

@SuppressWarnings("restriction")
public class CCProjectToolchainProvider extends AbstractProjectToolchainProvider {

    @Override
    public Set<IToolchainInstance> getToolchainInstances(IProject project) {
        Set<IToolchainInstance> tcSet = new HashSet<>();
        for (IConfiguration config : this.getConfigurations(project)) {
            if (config != null) {
                String tcType = ToolchainInfoStore.getToolchainType(config);
                String tcVersion = ToolchainInfoStore.getToolchainVersion(config);
                if (tcType != null && tcVersion != null) {
                    // Repeated pairs collapse only as far as the returned instances' equals and
                    // hashCode allow.
                    tcSet.add(this.getToolchainInstance(tcType, tcVersion));
                }
            }

        }
        return tcSet;
    }

    @Override
    public Map<String, List<String>> getToolchains(@NonNull IProject project) {
        Map<String, List<String>> tcMap = new HashMap<>();
        for (IConfiguration config : this.getConfigurations(project)) {
            if (config != null) {
                String tcId = ToolchainInfoStore.getToolchainType(config);
                String tcVer = ToolchainInfoStore.getToolchainVersion(config);
                if (tcId != null && tcVer != null) {
                    List<String> list = tcMap.computeIfAbsent(tcId, k -> new ArrayList<>());
                    // Keeps each version once per type, in first-seen order. Example: Debug (T,
                    // 1.0), Release (T, 1.0) and Test (T, 2.0) give {T=[1.0, 2.0]}.
                    if (list != null && !list.contains(tcVer)) {
                        list.add(tcVer);
                    }
                }
            }

        }
        return tcMap;
    }

}
