/*
 * Reports which toolchains a project's build configurations use. It reads each configuration's
 * stored toolchain version through ToolchainInfoStorage and pairs it with the fixed type id
 * "gcc-arm-embedded". getToolchainInstances resolves each version to an instance through the
 * inherited lookup, while getToolchains only groups the version strings.
 */
package com.velrator.cdt.managedbuild.gnuarm.internal.management;

import com.velrator.cdt.managedbuild.core.toolchain.AbstractProjectToolchainProvider;
import com.velrator.cdt.managedbuild.internal.gnuarm.ToolchainInfoStorage;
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

public class GnuArmEmbeddedProjectToolchainProvider
        extends AbstractProjectToolchainProvider {

    private static final String TOOLCHAIN_TYPE_ID = "gcc-arm-embedded";

    public Set<IToolchainInstance> getToolchainInstances(
            IProject project) {
        // A HashSet, so configurations that resolve to equal instances give one entry.
        // Configurations with no toolchain, no stored version or no matching instance are skipped.
        Set<IToolchainInstance> tcSet = new HashSet<>();
        
        for (IConfiguration config : getConfigurations(project)) {
            if (config != null) {
                String tcVersion = ToolchainInfoStorage.getToolchainVersion(config);
                if (config.getToolChain() != null && tcVersion != null) {
                IToolchainInstance tcInstance = getToolchainInstance(TOOLCHAIN_TYPE_ID, tcVersion);
                    if (tcInstance != null) {
                        tcSet.add(tcInstance);
                    }
                }
            }    
        }

        return tcSet;
    }
    
    
    
    public Map<String, List<String>> getToolchains(@NonNull IProject project) {
        String tcId = TOOLCHAIN_TYPE_ID;
        Map<String, List<String>> tcMap = new HashMap<>();
        for (IConfiguration config : getConfigurations(project)) {
            if (config != null) {
                String tcVer = ToolchainInfoStorage.getToolchainVersion(config);
                if (tcVer != null && !tcVer.isEmpty()) {
                    List<String> list = tcMap.computeIfAbsent(tcId, k -> new ArrayList<>());
                    if (list != null && !list.contains(tcVer)) {
                        list.add(tcVer);
                    }
                }      
            }
        }
        return tcMap;
    }

}
