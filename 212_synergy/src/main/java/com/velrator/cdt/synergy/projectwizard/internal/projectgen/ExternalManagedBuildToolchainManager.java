/*
 * Builds a process-wide lookup from root toolchain ids to CDT managed-build project types, keyed
 * by whether they build an executable or a static library. Only toolchains that have Synergy
 * toolchain settings are recorded. getInstance creates the single instance lazily and runs init
 * before publishing it. init scans every defined project type, and addExternalToolchains resolves
 * each configuration's toolchain to its root and records the project type under it. The query
 * methods only read the resulting map, which nothing in the class changes after init.
 */
package com.velrator.cdt.synergy.projectwizard.internal.projectgen;

import com.velrator.cdt.synergy.project.enums.BuildArtefactType;
import com.velrator.cdt.synergy.project.workspace.utils.CommonOptionUtils;
import com.velrator.cdt.synergy.toolchain.core.SynergyToolchainSettingsManager;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.buildproperties.IBuildPropertyValue;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

public class ExternalManagedBuildToolchainManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile ExternalManagedBuildToolchainManager fInstance;
    /**
     * Root toolchain ids listed here are never recorded, even when Synergy settings exist for
     * them.
     */
    private static final Set<String> INTERNAL_TOOLCHAIN_IDS = new HashSet<>();

    static {
        INTERNAL_TOOLCHAIN_IDS.add("ilg.gnuarmeclipse.managedbuild.cross.toolchain.base");
    }
    /**
     * Outer key is a root toolchain id; the inner EnumMap holds at most one project type per
     * artefact kind.
     */
    private Map<String, Map<BuildArtefactType, IProjectType>> fToolchainMap;

    public static ExternalManagedBuildToolchainManager getInstance() {
        if (fInstance == null) {
            synchronized (ExternalManagedBuildToolchainManager.class) {
                if (fInstance == null) {
                    // publish only after initialisation so other threads never see an empty map
                    ExternalManagedBuildToolchainManager instance = new ExternalManagedBuildToolchainManager();
                    instance.init();
                    fInstance = instance;
                }
            }
        }
        return fInstance;
    }

    // Walks up the superclasses until an abstract toolchain, a top-level one or one with Synergy settings is found
    private IToolChain getRootToolchain(IToolChain toolchain, SynergyToolchainSettingsManager settingsManager) {
        // The recursion stops at an abstract toolchain, one without a superclass, or one with
        // settings. For example, a concrete toolchain without settings whose superclass is
        // abstract resolves to that abstract superclass.
        if (!toolchain.isAbstract() && toolchain.getSuperClass() != null) {
            if (settingsManager.getToolchainSettings(toolchain.getId()) == null)
                return getRootToolchain(toolchain.getSuperClass(), settingsManager);
        }
        return toolchain;
    }

    private void init() {
        fToolchainMap = new HashMap<>();
        for (IProjectType projectType : ManagedBuildManager.getDefinedProjectTypes()) {

            // Only project types with a build artefact type are considered
            IBuildPropertyValue artefactTypeVal = projectType.getBuildArtefactType();
            if (artefactTypeVal != null) {
                // Only EXECUTABLE and STATIC_LIBRARY pass the check below; other artefact types
                // are ignored.
                BuildArtefactType artefactType = CommonOptionUtils.getArtefactType(artefactTypeVal.getId());

                if (artefactType == BuildArtefactType.EXECUTABLE
                        || artefactType == BuildArtefactType.STATIC_LIBRARY) {
                    // If it is an executable or library see if there is Synergy toolchain settings with
                    // its configurations, if so add it to the map
                    addExternalToolchains(projectType, artefactType);
                }
            }
        }
    }

    private void addExternalToolchains(IProjectType projectType, BuildArtefactType artefactType) {
        SynergyToolchainSettingsManager settingsManager = SynergyToolchainSettingsManager.getInstance();
        for (IConfiguration config : projectType.getConfigurations()) {
            IToolChain toolchain = config.getToolChain();
            // Configurations whose toolchains share a root all resolve to the same map key.
            String rootToolchainId = getRootToolchain(toolchain, settingsManager).getId();

            if (!INTERNAL_TOOLCHAIN_IDS.contains(rootToolchainId)) {
                // The root found by the walk may be abstract and have no settings, in which case
                // the configuration is skipped.
                if (settingsManager.getToolchainSettings(rootToolchainId) != null) {
                    Map<BuildArtefactType, IProjectType> projTypeMap = fToolchainMap.get(rootToolchainId);
                    if (projTypeMap == null) {
                        projTypeMap = new EnumMap<>(BuildArtefactType.class);
                        fToolchainMap.put(rootToolchainId, projTypeMap);
                    }
                    // A later project type with the same root and artefact kind overwrites the
                    // earlier one, so the iteration order of getDefinedProjectTypes decides which
                    // is kept.
                    projTypeMap.put(artefactType, projectType);
                }
            }
        }
    }

    public String getToolchainName(String toolchainId) {
        // Asks CDT directly rather than the map, so this works for any extension toolchain id, not
        // only recorded roots.
        IToolChain toolchain = ManagedBuildManager.getExtensionToolChain(toolchainId);
        return toolchain == null ? null : toolchain.getName();
    }

    public boolean isExternalToolchain(String toolchainId) {
        // True only for root ids recorded in init; a derived toolchain's own id is not a key.
        if (fToolchainMap.get(toolchainId) != null) {
            return true;
        }
        return false;
    }

    public IProjectType getProjectType(String toolchainId, boolean isLibraryArtefact) {
        Map<BuildArtefactType, IProjectType> map = fToolchainMap.get(toolchainId);
        if (map != null)
            return map.get((isLibraryArtefact ? BuildArtefactType.STATIC_LIBRARY : BuildArtefactType.EXECUTABLE));
        return null;
    }

    public Set<String> getToolchainIds(boolean isLibraryArtefact) {
        // A new set is built on each call, so callers can change it without touching the map.
        Set<String> ids = new HashSet<>();
        for (Map.Entry<String, Map<BuildArtefactType, IProjectType>> entry : fToolchainMap.entrySet()) {
            if (entry.getValue().containsKey(getArtefactFromIsLibrary(isLibraryArtefact))) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    public String getTemplate(String toolchainId) {
        return "templates/projecttemplates/IarArmSynergyTemplate";
    }

    /**
     * The same mapping getProjectType applies inline.
     */
    private static BuildArtefactType getArtefactFromIsLibrary(boolean isLibrary) {
        return (isLibrary ? BuildArtefactType.STATIC_LIBRARY : BuildArtefactType.EXECUTABLE);
    }
}
