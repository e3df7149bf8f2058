/*
 * Answers the pin configurator's questions about the project from a project and its settings
 * provider. Secure and non-secure flags come straight from the project. A project counts as the
 * first one when it has no secure bundle path. The core display name is looked up in a map filled
 * by setCoreDisplayNames, and the raw "Core" setting is used when no entry is found.
 */
package com.velrator.cdt.ddsc.contentgen.internal.config;

import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.DDSCProjectInfoProvider;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.tools.pinconfigurator.api.IProjectInfoProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ProjectInfoProvider implements IProjectInfoProvider {
    private IDDSCProject ddscProject;
    private IConfigurationSettingsProvider settingsProvider;
    private Map<String, String> coreDisplayNames;

    public ProjectInfoProvider(IDDSCProject ddscProject, IConfigurationSettingsProvider settingsProvider) {
        this.ddscProject = ddscProject;
        this.settingsProvider = settingsProvider;
        this.coreDisplayNames = new HashMap<>();
    }

    @Override
    public boolean isSynergy() {
        return false;
    }

    @Override
    public boolean isFirstProject() {
        // A null or empty secure bundle path means the project has no secure bundle, so it is
        // treated as the first project.
        if (ddscProject.getSecureBundlePath(null) == null || ddscProject.getSecureBundlePath(null)
                .isEmpty()) {
            return true;
        }

        return false;
    }

    @Override
    public String getCoreDisplayName() {
        // A missing "Core" setting becomes "". With the map {"core0": "Main core"}, "core0"
        // returns "Main core", and any unmapped name is returned unchanged.
        String name = settingsProvider.getSettingString("Core") == null ? "" : settingsProvider.getSettingString("Core");
        String display = null;
        if (coreDisplayNames != null) {
            display = coreDisplayNames.get(name);
        }
        return display == null ? name : display;
    }

    @Override
    public Map<String, String> getCoreNames() {
        // Returns the live map, not a copy, so later setCoreDisplayNames calls show up in it.
        return coreDisplayNames == null ? Collections.emptyMap() : coreDisplayNames;
    }

    @Override
    public boolean isSecureProject() {
        return ddscProject.isSecureProject();
    }

    @Override
    public boolean isNonSecureProject() {
        return ddscProject.isNonSecureProject();
    }

    /**
     * For override specific core name
     * @param coreDisplayNames
     */
    public void setCoreDisplayNames(Map<String, String> coreDisplayNames) {
        // Merges into the existing entries, so a repeated key takes the new value; a null map
        // throws NullPointerException.
        this.coreDisplayNames.putAll(coreDisplayNames);
    }

    @Override
    public boolean isSupportPincfgRef() {
        // Builds a new helper on every call and returns its answer.
        return new DDSCProjectInfoProvider(settingsProvider, ddscProject).isSupportPincfgRef();
    }
}
