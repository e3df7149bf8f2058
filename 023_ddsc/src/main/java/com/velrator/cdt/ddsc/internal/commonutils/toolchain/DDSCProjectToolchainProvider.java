/*
 * Reads a project's read-only configuration settings to get the selected toolchain type id and
 * version, then asks the IToolchainManager service for the toolchains of that type.
 * getToolchainInstances returns the installed instance whose version string equals the stored
 * version, while getToolchains reports the type id with that version only when no such instance
 * exists. Both return an empty result when the settings or either property is missing.
 */
package com.velrator.cdt.ddsc.internal.commonutils.toolchain;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.newtoolchainmanagement.IProjectToolchainProvider;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.jdt.annotation.NonNull;

public class DDSCProjectToolchainProvider implements IProjectToolchainProvider {

    @Override
    public Set<IToolchainInstance> getToolchainInstances(@NonNull IProject project) {
        Set<IToolchainInstance> toolchainInstances = new HashSet<IToolchainInstance>();

        ConfigurationSettings configurationSettings = CommonProjectUtils.getProjectConfigSettingsReadOnly(project);
        if (configurationSettings == null) {
            return toolchainInstances; // empty set
        }

        // Both properties are cast to String, so a stored value of another type throws
        // ClassCastException here.
        String toolchainTypeId = (String) configurationSettings.getPropertyValue("#SELECTED_TOOLCHAIN#");
        String toolchainVersion = (String) configurationSettings.getPropertyValue("#ToolchainVersion#");
        if (toolchainTypeId == null || toolchainVersion == null) {
            return toolchainInstances; // empty set
        }

        // callOnce runs the lambda only if the service is available; otherwise the set stays
        // empty. The break keeps the result to at most one instance, the first whose version
        // matches.
        ServiceCaller.callOnce(getClass(), IToolchainManager.class, toolchainManager -> {
            final IToolchainInstance[] toolchains = toolchainManager.getToolchainsByType(toolchainTypeId);
            for (IToolchainInstance toolchainInstance : toolchains) {
                //check for version
                if (toolchainInstance.getVersion().getVersionString().equals(toolchainVersion)) {
                    toolchainInstances.add(toolchainInstance);
                    break;
                }
            }
        });

        return toolchainInstances;
    }

    @Override
    public Map<String, List<String>> getToolchains(@NonNull IProject project) {
        Map<String, List<String>> toolchainMap = new HashMap<String, List<String>>();

        ConfigurationSettings configurationSettings = CommonProjectUtils.getProjectConfigSettingsReadOnly(project);
        if (configurationSettings == null) {
            return toolchainMap; // empty map
        }
        String toolchainTypeId = (String) configurationSettings.getPropertyValue("#SELECTED_TOOLCHAIN#");
        String toolchainVersion = (String) configurationSettings.getPropertyValue("#ToolchainVersion#");
        if (toolchainTypeId == null || toolchainVersion == null) {
            return toolchainMap; // empty map
        }
        // A one-element array lets the lambda hand its match back, since it cannot assign a local
        // variable; it stays null when the service is absent.
        IToolchainInstance[] toolchainInstance = new IToolchainInstance[1]; 
        ServiceCaller.callOnce(getClass(), IToolchainManager.class, toolchainManager -> {
            final IToolchainInstance[] toolchains = toolchainManager.getToolchainsByType(toolchainTypeId);
            for (IToolchainInstance it : toolchains) {
                //check for version
 	   if (it.getVersion().getVersionString().equals(toolchainVersion)) {
                toolchainInstance[0] = it;
				break;              
			}
            }
        });

        // report the toolchain only when no matching installed instance was found
        if (toolchainInstance[0] == null) {
            // For type "T" and version "1.0" with no match, the map is {"T": ["1.0"]}; the list
            // from List.of cannot be modified.
            toolchainMap.put(toolchainTypeId, List.of(toolchainVersion));
        }

        return toolchainMap;
    }
}
