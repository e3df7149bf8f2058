package com.velrator.cdt.ddsc.internal.commonutils.toolchain;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonToolchainUtils;
import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;
import com.velrator.cdt.ddsc.toolchain.core.DdscToolchainSettingsManager;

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

/**
 * This is singleton class to have list of all external toolchain projects present.
 * External toolchain projects are third party managed build toolchain plugins.
 */
public class ExternalManagedBuildToolchainManager {

    /** The instance */
    private static volatile ExternalManagedBuildToolchainManager fInstance;

    /** Project types per artefact type, keyed by the root toolchain id of 3rd party toolchains */
    private Map<String, Map<BuildArtefactType, IProjectType>> fToolchainMap;
    
    /**
     * Project type excluded from the scan in init, so its toolchains never become external
     * entries.
     */
    private static final String RE_IAR_PROJECT_TYPE_ID = "com.velrator.cdt.managedbuild.assp.iar.projectType"; //$NON-NLS-1$

    /** List of toolchain ids for internal toolchains */
    private static final Set<String> INTERNAL_TOOLCHAIN_IDS = new HashSet<>();
    static {
        //RZ
        INTERNAL_TOOLCHAIN_IDS.add("com.velrator.cdt.managedbuild.gcc.rz.toolchain.base"); //$NON-NLS-1$
        // Root toolchain ids listed here are never treated as external, even when settings exist
        // for them.
        INTERNAL_TOOLCHAIN_IDS.add("com.velrator.cdt.managedbuild.gcc.rz.aarch64.none.toolchain.base"); //$NON-NLS-1$
        //ARM
        INTERNAL_TOOLCHAIN_IDS.add("ilg.gnuarmeclipse.managedbuild.cross.toolchain.base"); //$NON-NLS-1$
        INTERNAL_TOOLCHAIN_IDS.add("com.velrator.cdt.managedbuild.toolchain.gnu.base"); //$NON-NLS-1$
        INTERNAL_TOOLCHAIN_IDS.add("com.velrator.cdt.managedbuild.velrator.ccrx.base.toolchain"); //$NON-NLS-1$
        INTERNAL_TOOLCHAIN_IDS.add("com.velrator.cdt.managedbuild.velrator.ccrh.base.toolchain"); //$NON-NLS-1$
        //LLVM
        INTERNAL_TOOLCHAIN_IDS.add("com.velrator.cdt.managedbuild.llvm.arm.toolchain.Id");
    }

    /**
     * Gets the single instance of this class
     *
     * @return the instance
     */
    public static ExternalManagedBuildToolchainManager getInstance() {
        // Double-checked lazy creation; init runs inside the lock so only one thread builds the
        // map. The field is volatile and only set after init, so no thread sees a half-built map.
        if (fInstance == null) {
            synchronized (ExternalManagedBuildToolchainManager.class) {
                if (fInstance == null) {
                    ExternalManagedBuildToolchainManager instance = new ExternalManagedBuildToolchainManager();
                    instance.init();
                    fInstance = instance;
                }
            }
        }
        return fInstance;
    }

    /******************************************************************************
     * Finds the root toolchain
     * @param toolchain : toolchain
     * @param settingsManager : manager for toolchain settings
     * @return root toolchain
     ******************************************************************************/
    private IToolChain getRootToolchain(IToolChain toolchain, DdscToolchainSettingsManager settingsManager) {
        // Walks up superclasses until reaching an abstract toolchain, one with no superclass, or
        // one that has its own settings; that one counts as the root. Any toolchain not matching
        // stops the recursion on itself.
        if (!toolchain.isAbstract() && (toolchain.getSuperClass() != null)) {
            if (settingsManager.getToolchainSettings(null, toolchain.getId()) == null) {
                return getRootToolchain(toolchain.getSuperClass(), settingsManager);
            }
        }
        return toolchain;
    }
    /***************************************************************************
     * This function adds external managed build tool chains that are installed.
     ***************************************************************************/
    private void init() {
        // The map is built once here; toolchains installed later are not picked up by this
        // instance.
        fToolchainMap = new HashMap<>();
        IProjectType[] projTypes = ManagedBuildManager.getDefinedProjectTypes();
        for (IProjectType pt : projTypes) {
          // RE-IAR project type is skipped
          if (RE_IAR_PROJECT_TYPE_ID.equals(pt.getId())) {
            continue;
           }
            IBuildPropertyValue artefactTypeVal = pt.getBuildArtefactType();
            if (artefactTypeVal != null) {
                BuildArtefactType artefactType = CommonToolchainUtils.getArtefactType(artefactTypeVal.getId());
                // Only executable and static library project types are recorded; other artefact
                // types are dropped.
                if (artefactType == BuildArtefactType.EXECUTABLE || artefactType == BuildArtefactType.STATIC_LIBRARY) {
                    addExternalToolchains(pt, artefactType);
                }
            }
        }
    }

    /***************************************************************************
     * This function iterates through configurations and computes list of external toolchains.
     ***************************************************************************/
    private void addExternalToolchains(IProjectType projectType, BuildArtefactType artefactType) {
        DdscToolchainSettingsManager settingsManager = DdscToolchainSettingsManager.getInstance();
        IConfiguration[] configs = projectType.getConfigurations();
        for (IConfiguration config : configs) {
            IToolChain toolchain = config.getToolChain();
            String rootToolchainId = getRootToolchain(toolchain, settingsManager).getId();
            // A root is external only if it is not an internal id and has toolchain settings
            // registered.
            if (!INTERNAL_TOOLCHAIN_IDS.contains(rootToolchainId)
                    && settingsManager.getToolchainSettings(null, rootToolchainId) != null) {
                Map<BuildArtefactType, IProjectType> projTypeMap = fToolchainMap.get(rootToolchainId);
                if (null == projTypeMap) {
                    projTypeMap = new EnumMap<>(BuildArtefactType.class);
                    fToolchainMap.put(rootToolchainId, projTypeMap);
                }
                // A later project type with the same root and artefact type replaces an earlier
                // one.
                projTypeMap.put(artefactType, projectType);
            }
        }
    }

    /***************************************************************************
     * Get name of the toolchain
     *
     * @param toolchainId The toolchain id
     * @return The toolchain name
     ***************************************************************************/
    public String getToolchainName(String toolchainId) {
        IToolChain toolchain = ManagedBuildManager.getExtensionToolChain(toolchainId);
        return toolchain == null ? null : toolchain.getName();
    }

    /***************************************************************************
     * Check if specified toolchain is external.
     *
     * @param toolchainId Toolchain Id
     * @return true if the toolchain is external
     ***************************************************************************/
    public boolean isExternalToolchain(String toolchainId) {
        // Any root with at least one recorded project type counts as external; unknown or null ids
        // give false.
        if (fToolchainMap.get(toolchainId) != null) {
            return true;
        }
        return false;
    }
    
    /***************************************************************************
     * Get the project type of an external toolchain for the given artefact type.
     *
     * @param toolchainId Toolchain Id
     * @param isLibraryArtefact check for library artefact type
     * @return null if no external toolchain for given artefact type
     ***************************************************************************/
    public IProjectType getProjectType(String toolchainId, boolean isLibraryArtefact) {
        Map<BuildArtefactType, IProjectType> projTypeMap = fToolchainMap.get(toolchainId);
        // Null when the toolchain is unknown or has no project type for the requested artefact.
        return projTypeMap != null ? projTypeMap.get(getArtefactFromIsLibrary(isLibraryArtefact)) : null;
    }

    /***************************************************************************
     * Get list of toolchains for given artefact type.
     *
     * @param isLibraryArtefact check for library artefact type
     * @return Returns list of toolchain ids. Empty list if no toolchain for given artefact type
     ***************************************************************************/
    public Set<String> getToolchainIds(boolean isLibraryArtefact) {
        Set<String> ids = new HashSet<>();
        for (Map.Entry<String, Map<BuildArtefactType, IProjectType>> entry : fToolchainMap.entrySet()) {
            // Returns a new set each call, so callers may modify it without affecting the manager.
            if (entry.getValue().containsKey(getArtefactFromIsLibrary(isLibraryArtefact))) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    /***************************************************************************
     * Get list of external toolchain ids for given artefact type
     *
     * @param isLibraryArtefact check for library artefact type
     * @return Returns list of toolchain ids. Empty list if no external toolchain for given artefact type
     ***************************************************************************/
    public Set<String> getExternalToolchainIds(boolean isLibraryArtefact) {
        return getToolchainIds(isLibraryArtefact);
    }

    private static BuildArtefactType getArtefactFromIsLibrary(boolean isLibraryArtefact) {
        // Maps the boolean flag to the two artefact types kept by init: true selects static
        // library, false executable.
        return isLibraryArtefact ? BuildArtefactType.STATIC_LIBRARY : BuildArtefactType.EXECUTABLE;
    }

}
