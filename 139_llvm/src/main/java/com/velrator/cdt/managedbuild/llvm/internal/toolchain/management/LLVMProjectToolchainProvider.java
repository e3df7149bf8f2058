/*
 * Lists the LLVM tool-chains used by a project's build configurations, reading each
 * configuration's tool-chain type and version from ToolchainInfoStore. getToolchainInstances turns
 * each type and version pair into an instance through the inherited getToolchainInstance.
 * getToolchains groups the versions under their type id. Both skip null configurations and any
 * configuration that lacks a type or a version, and both build new collections on every call.
 */
package com.velrator.cdt.managedbuild.llvm.internal.toolchain.management;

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

public class LLVMProjectToolchainProvider extends AbstractProjectToolchainProvider {

    @Override
    public Set<IToolchainInstance> getToolchainInstances(IProject project) {

        Set<IToolchainInstance> tcSet = new HashSet<IToolchainInstance>();
        for (IConfiguration config : getConfigurations(project)) {
            if (config != null) {
                String tcType = ToolchainInfoStore.getToolchainType(config);
                String tcVersion = ToolchainInfoStore.getToolchainVersion(config);
                if (tcType != null && tcVersion != null) {
                    tcSet.add(getToolchainInstance(tcType, tcVersion));
                }
            }
    }
        return tcSet;
    }

    @Override
    public Map<String, List<String>> getToolchains(@NonNull IProject project) {

        Map<String, List<String>> tcMap = new HashMap<String, List<String>>();
        for (IConfiguration config : getConfigurations(project)) {
            if (config != null) {
                final String tcId = ToolchainInfoStore.getToolchainType(config);
                final String tcVer = ToolchainInfoStore.getToolchainVersion(config);
                if (tcId != null && tcVer != null) {
                    // Versions keep first-seen order without repeats: configurations (X,1.0),
                    // (X,1.0), (X,2.0) give {X=[1.0, 2.0]}.
                    List<String> list = tcMap.computeIfAbsent(tcId, k -> new ArrayList<String>());
                    if (list != null && !list.contains(tcVer)) {
                        list.add(tcVer);
                    }
                }
            }
        }
        return tcMap;
    }
}
