package com.velrator.cdt.ddsc.external.toolchain;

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
 * Registry of the project types available for external managed build toolchains.
 */
public class ExternalManagedBuildToolchainManager {

	private static final String RE_IAR_PROJECT_TYPE_ID = "com.velrator.cdt.managedbuild.assp.iar.projectType"; //$NON-NLS-1$

	/**
	 * Unsynchronised reads here rely on the double check inside getInstance; the instance is
	 * published only after init has run.
	 */
	private static volatile ExternalManagedBuildToolchainManager fInstance;
	
	// static list of externally defined IDE common
	// toolchains that are internally defined in the IDE. This list should be updated on
	// addition/modification of internally defined toolchains
	private static final Set<String> INTERNAL_TOOLCHAIN_IDS;

	static {
		INTERNAL_TOOLCHAIN_IDS = new HashSet<>();
		INTERNAL_TOOLCHAIN_IDS.add("com.velrator.cdt.managedbuild.gcc.rz.toolchain.base"); //$NON-NLS-1$
		INTERNAL_TOOLCHAIN_IDS.add("com.velrator.cdt.managedbuild.gcc.rz.aarch64.none.toolchain.base"); //$NON-NLS-1$
		INTERNAL_TOOLCHAIN_IDS.add("ilg.gnuarmeclipse.managedbuild.cross.toolchain.base"); //$NON-NLS-1$
		INTERNAL_TOOLCHAIN_IDS.add("com.velrator.cdt.managedbuild.toolchain.gnu.base"); //$NON-NLS-1$
		INTERNAL_TOOLCHAIN_IDS.add("com.velrator.cdt.managedbuild.velrator.ccrx.base.toolchain"); //$NON-NLS-1$
		INTERNAL_TOOLCHAIN_IDS.add("com.velrator.cdt.managedbuild.velrator.ccrh.base.toolchain"); //$NON-NLS-1$
		INTERNAL_TOOLCHAIN_IDS.add("com.velrator.cdt.managedbuild.llvm.arm.toolchain.Id"); //$NON-NLS-1$
		INTERNAL_TOOLCHAIN_IDS.add("com.velrator.cdt.managedbuild.llvm.riscv.toolchain.Id"); //$NON-NLS-1$
	}

	private Map<String, Map<BuildArtefactType, IProjectType>> fToolchainMap;

	/**
	 * Returns singleton instance of the manager.
	 * 
	 * @return instance of the manager
	 */
	public static ExternalManagedBuildToolchainManager getInstance() {
		// Double-checked creation: init is called inside the lock so the map is built once, on
		// first use.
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

	/**
	 * Walks up the superclass chain of a non-abstract toolchain until a toolchain
	 * with DDSC settings or without a superclass is reached.
	 */
	private IToolChain getRootToolchain(IToolChain toolchain, DdscToolchainSettingsManager settingsManager) {

		// Recursion stops at abstract toolchains, at toolchains that have DDSC settings, or at the
		// top of the superclass chain, whichever comes first.
		if (!toolchain.isAbstract() && (toolchain.getSuperClass() != null)
				&& (null == settingsManager.getToolchainSettings(toolchain.getId()))) {
			return getRootToolchain(toolchain.getSuperClass(), settingsManager);
		}
		return toolchain;
	}

	/**
	 * Init toolchains cache.
	 */
	private void init() {
		// Built once; project types defined after this call are not picked up.
		fToolchainMap = new HashMap<>();
		// read and create DDSC settings
		for (IProjectType projectType : ManagedBuildManager.getDefinedProjectTypes()) {
			
			// skip iar project type
			if (RE_IAR_PROJECT_TYPE_ID.equals(projectType.getId())) {
				continue;
			}
			
			IBuildPropertyValue artefactTypeVal = projectType.getBuildArtefactType();
			if (artefactTypeVal != null) {
				BuildArtefactType artefactType = CommonToolchainUtils.getArtefactType(artefactTypeVal.getId());
				// Only executable and static-library project types are registered; any other
				// artefact type is ignored.
				if (artefactType == BuildArtefactType.EXECUTABLE || artefactType == BuildArtefactType.STATIC_LIBRARY) {
					addExternalToolchains(projectType, artefactType);
				}
			}
		}
	}

	/**
	 * Add external toolchains by iterating thru the configurations of a project type. 
	 * 
	 * @param projectType
	 * @param artefactType
	 */
	private void addExternalToolchains(IProjectType projectType, BuildArtefactType artefactType) {

		DdscToolchainSettingsManager settingsManager = DdscToolchainSettingsManager.getInstance();
		for (IConfiguration config : projectType.getConfigurations()) {
			IToolChain toolchain = config.getToolChain();
			String rootToolchainId = getRootToolchain(toolchain, settingsManager).getId();
			// exclude internal platform IDE toolchains
			if (INTERNAL_TOOLCHAIN_IDS.contains(rootToolchainId)) {
				continue;
			}

			// add only if there are valid settings
			if (settingsManager.getToolchainSettings(rootToolchainId) != null) {
				Map<BuildArtefactType, IProjectType> projTypeMap = fToolchainMap.get(rootToolchainId);
				if (projTypeMap == null) {
					projTypeMap = new EnumMap<>(BuildArtefactType.class);
					fToolchainMap.put(rootToolchainId, projTypeMap);
				}
				// When several project types share a root and artefact type, the last one iterated
				// wins.
				projTypeMap.put(artefactType, projectType);
			}
		}
	}

	/**
	 * Get toolchain name for given toolchain ID.
	 * 
	 * @param toolchainId toolchain ID
	 * @return toolchain name
	 */
	public String getToolchainName(String toolchainId) {
		IToolChain toolchain = ManagedBuildManager.getExtensionToolChain(toolchainId);
		return (toolchain == null) ? null : toolchain.getName();
	}

	/**
	 * Checks whether given toolchains ID is external toolchain.
	 * 
	 * @param toolchainId toolchain ID
	 * @return <code>true</code> if toolchain is external, <code>false</code>
	 *         otherwise
	 */
	public boolean isExternalToolchain(String toolchainId) {
		// True only for toolchains that got through init's filters; unknown IDs and null-safe
		// lookups give false.
		return (fToolchainMap.get(toolchainId) != null);
	}

	/**
	 * Get project type for external toolchain.
	 * 
	 * @param toolchainId             toolchain ID
	 * @param isLibraryArtefactType   <code>true</code> if we have to get library
	 *                                project type, <code>false</code> otherwise
	 * @return <code>IProjectType</code> for given toolchain ID and given build
	 *         artifact type
	 */
	public IProjectType getProjectType(String toolchainId, boolean isLibraryArtefactType) {
		Map<BuildArtefactType, IProjectType> map = fToolchainMap.get(toolchainId);
		if (map != null) {
			return map.get(isLibraryArtefactType ? BuildArtefactType.STATIC_LIBRARY : BuildArtefactType.EXECUTABLE);
		}
		return null;
	}

	/**
	 *  Get toolchain IDs for given artefact type.
	 *  
	 * @param isLibraryArtefactType   <code>true</code> if we have to get library
	 *                                project type, <code>false</code> otherwise
	 * @return set of toolchain IDs
	 */
	public Set<String> getToolchainIds(boolean isLibraryArtefactType) {
		Set<String> ids = new HashSet<>();
		for (Map.Entry<String, Map<BuildArtefactType, IProjectType>> entry : fToolchainMap.entrySet()) {
			// A toolchain is listed only if it has a project type for the requested artefact type.
			if (entry.getValue().containsKey(getArtefactFromIsLibrary(isLibraryArtefactType))) {
				ids.add(entry.getKey());
			}
		}
		return ids;
	}

	/**
	 *  Get external toolchain IDs for given artefact type.
	 *  
	 * @param isLibraryArtefactType   <code>true</code> if we have to get library
	 *                                project type, <code>false</code> otherwise
	 * @return set of toolchain IDs
	 */
	public Set<String> getExternalToolchainIds(boolean isLibraryArtefactType) {
		return getToolchainIds(isLibraryArtefactType);
	}

	/**
	 * Converts "library" flag to <code>BuildArtefactType</code>.
	 * 
	 * @param isLibraryArtefactType library flag
	 * @return corresponding <code>BuildArtifactType</code> value.
	 */
	private static BuildArtefactType getArtefactFromIsLibrary(boolean isLibraryArtefactType) {
		return isLibraryArtefactType ? BuildArtefactType.STATIC_LIBRARY : BuildArtefactType.EXECUTABLE;
	}
}
