package com.velrator.cdt.ddsc.external.toolchain;

import com.velrator.cdt.ddsc.commonutils.toolchain.DdscToolchainAssist;
import com.velrator.cdt.ddsc.internal.commonutils.compilertypes.CompilerTypeInfoProvider;
import com.velrator.cdt.ddsc.internal.commonutils.compilertypes.ICompilerTypeInfo;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonToolchainUtils;
import com.velrator.cdt.ddsc.internal.toolchain.info.DdscToolchainInfoManager;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.toolchain.info.IDdscToolchainInfo;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.runtime.ServiceCaller;

/**
 * Utilities to look up the available toolchains, project types and debuggers.
 */
public class ToolchainUtils {

	/**
	 * default constructor
	 */
	private ToolchainUtils() {
	}

	/**
	 * Returns list of all currently available toolchains.
	 * <ul>
	 * <li>gcc-arm-embedded: GCC ARM embedded toolchain. Included only if enabled
	 * versions exist and the corresponding project type is present.</li>
	 * <li>gcc-arm-a-profile-aarch64: GCC ARM A-profile AArch64 toolchain.</li>
	 * <li>VELRATOR_GCC_RX: Velrator GCC RX toolchain.</li>
	 * <li>clang_arm: Clang ARM toolchain.</li>
	 * <li>clang_riscv: Clang RISC-V toolchain.</li>
	 * <li>Velrator_RXC: Velrator CC-RX toolchain.</li>
	 * <li>Velrator_CCRH: Velrator CCRH toolchain.</li>
	 * <li>External managed build toolchains (see {@link ExternalManagedBuildToolchainManager}</li>
	 * </ul>
	 * Internal toolchains are included only if they have enabled versions.
	 * 
	 * @param isLibraryArtefactType flag whether we want to get library or executable
	 *                              artefact project type
	 * @return map of toolchain ID and name
	 */
	public static Map<String, String> getAvailableToolchains(boolean isLibraryArtefactType) {

		// LinkedHashMap keeps insertion order: internal toolchains in the fixed order below, then
		// external ones.
		Map<String, String> availableToolchains = new LinkedHashMap<>();
		IToolchainManager[] tm = new IToolchainManager[1];
		// callOnce runs the lambda only when the service is available, so tm[0] stays null
		// otherwise; the array lets the lambda assign it.
		ServiceCaller.callOnce(ToolchainUtils.class, IToolchainManager.class, t -> {
			tm[0] = t;
		});

		if (tm[0] == null) {
			// if tool chain information is not present return empty values
			return availableToolchains;
		}

		IToolchainManager tcManager = tm[0];

		IToolchainType tcType;

		tcType = tcManager.getTypeById("gcc-arm-embedded"); //$NON-NLS-1$
		// The version lookup fetches the service again, so the manager is queried once per
		// toolchain type.
		if (tcType != null && !getAvailableToolchainVersions("gcc-arm-embedded").isEmpty()) { //$NON-NLS-1$
			// add internal gcc-arm-embedded based on availability of project type
			addInternalToolchain(isLibraryArtefactType, availableToolchains, tcType);
		}

		tcType = tcManager.getTypeById("gcc-arm-a-profile-aarch64"); //$NON-NLS-1$
		if (tcType != null && !getAvailableToolchainVersions("gcc-arm-a-profile-aarch64").isEmpty()) { //$NON-NLS-1$
			addInternalToolchain(isLibraryArtefactType, availableToolchains, tcType);
		}
		
		tcType = tcManager.getTypeById("VELRATOR_GCC_RX"); //$NON-NLS-1$
		if (tcType != null && !getAvailableToolchainVersions("VELRATOR_GCC_RX").isEmpty()) { //$NON-NLS-1$
			addInternalToolchain(isLibraryArtefactType, availableToolchains, tcType);
		}
		tcType = tcManager.getTypeById("clang_arm"); //$NON-NLS-1$
		if (tcType != null && !getAvailableToolchainVersions("clang_arm").isEmpty()) { //$NON-NLS-1$
			addInternalToolchain(isLibraryArtefactType, availableToolchains, tcType);
		}
		tcType = tcManager.getTypeById("clang_riscv"); //$NON-NLS-1$
		if (tcType != null && !getAvailableToolchainVersions("clang_riscv").isEmpty()) { //$NON-NLS-1$
			addInternalToolchain(isLibraryArtefactType, availableToolchains, tcType);
		}
		tcType = tcManager.getTypeById("Velrator_RXC"); //$NON-NLS-1$
		if (tcType != null && !getAvailableToolchainVersions("Velrator_RXC").isEmpty()) { //$NON-NLS-1$
			addInternalToolchain(isLibraryArtefactType, availableToolchains, tcType);
		}
		tcType = tcManager.getTypeById("Velrator_CCRH"); //$NON-NLS-1$
		if (tcType != null && !getAvailableToolchainVersions("Velrator_CCRH").isEmpty()) { //$NON-NLS-1$
			addInternalToolchain(isLibraryArtefactType, availableToolchains, tcType);
		}
		
		// add supported external toolchains
		ExternalManagedBuildToolchainManager externalTcManager = ExternalManagedBuildToolchainManager.getInstance();
		Set<String> externalToolchainIds = externalTcManager.getExternalToolchainIds(isLibraryArtefactType);
		for (String toolchainId : externalToolchainIds) {
			// The name is null when no extension toolchain has this ID; the key is still added.
			availableToolchains.put(toolchainId, externalTcManager.getToolchainName(toolchainId));
		}
		
		return availableToolchains;
	}

	private static void addInternalToolchain(boolean isLibraryArtefactType, Map<String, String> availableToolchains,
			IToolchainType tcType) {
		String tcID = tcType.getId();
		String tcName = tcType.getName();

		// gcc-arm-embedded alone also needs its Velrator GNU ARM project type for the requested
		// artefact type.
		if ("gcc-arm-embedded".equals(tcID)) { //$NON-NLS-1$
			// add gcc toolchain if there exists corresponding project type artifact
			if(isInternalGccToolchainAvailable(isLibraryArtefactType)) {
				availableToolchains.put(tcID, tcName);
			}
		} else {
			// all the other internal toolchains, just add
			availableToolchains.put(tcID, tcName);
		}
	}

	/**
	 * Returns the list of enabled versions of a toolchain type, newest first.
	 * 
	 * @param toolchainTypeID toolchain type ID
	 * 
	 * @return version list of requested toolchain
	 */
	public static List<String> getAvailableToolchainVersions(String toolchainTypeID) {

		List<String> availableToolchainVersions = new ArrayList<>();
		IToolchainManager[] tm = new IToolchainManager[1];
		ServiceCaller.callOnce(ToolchainUtils.class, IToolchainManager.class, t -> {
			tm[0] = t;
		});

		if (tm[0] == null) {
			// if tool chain information is not present return empty values
			return availableToolchainVersions;
		}

		IToolchainManager tcManager = tm[0];

		// Only enabled instances count, so a type whose instances are all disabled gives an empty
		// list.
		IToolchainInstance[] toolchainInstances = tcManager.getEnabledInstancesByType(toolchainTypeID);
		List<IToolchainVersion> listTCVersions = new ArrayList<>();

		for (IToolchainInstance tcInstance : toolchainInstances) {
			listTCVersions.add(tcInstance.getVersion());
		}

		// Ascending natural order of IToolchainVersion, then reversed to put the newest first.
		Collections.sort(listTCVersions);
		Collections.reverse(listTCVersions);

		for (IToolchainVersion tcVersion : listTCVersions) {
			availableToolchainVersions.add(tcVersion.getVersionString());
		}
		return availableToolchainVersions;
	}

	public static List<GDBServerContribution> getDebuggersList(CompilerType compilerType) {
		// A debugger matches when its server ID starts with any supported prefix for the compiler
		// type.
		Set<String> debuggerPrefixes = new CompilerTypeInfoProvider().getInfo(compilerType).supportedDebuggerPrefixes();

		return Arrays.stream(GDBServerContributionFactory.getInstance().getGDBServerContribution())
				.filter(con -> debuggerPrefixes.stream().anyMatch(dp -> con.getServerId().startsWith(dp))).toList();
	}

	public static List<GDBServerContribution> getAvailableDebuggersByToolchainId(String toolchainID) {
		ICompilerTypeInfo compilerTypeInfo = CommonToolchainUtils.getCompilerTypeInfo(toolchainID);

		// An unknown toolchain ID yields an empty list instead of null.
		return Optional.ofNullable(compilerTypeInfo)
				.map(ICompilerTypeInfo::getCompilerType)
				.map(ToolchainUtils::getDebuggersList)
				.orElse(List.of());
	}

	/**
	 * Returns true if there exist corresponding internal gcc-arm-embedded project type.
	 * 
	 * @param isLibraryArtefactType flag to mark if we need library project type
	 * @return true if internal gcc-arm-embedded project type is available
	 */
	public static boolean isInternalGccToolchainAvailable(boolean isLibraryArtefactType) {
		// if any internal gcc project type is found, return true
		if (getGnuArmProjectType(isLibraryArtefactType) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Gets a project type for gcc-arm-embedded toolchain depending on the artifact
	 * type (elf or library)
	 * 
	 * @param isLibraryArtefactType flag to mark if we need library project type
	 * @return corresponding internal gcc-arm-embedded project type
	 */
	public static IProjectType getGnuArmProjectType(boolean isLibraryArtefactType) {

		return ManagedBuildManager
				.getProjectType(isLibraryArtefactType 
							? "com.velrator.cdt.managedbuild.gnuarm.target.lib" //$NON-NLS-1$
							: "com.velrator.cdt.managedbuild.gnuarm.target.elf"); //$NON-NLS-1$
	}

	/**
	 * Gets a project type for internal arm toolchain (gcc or llvm-arm) depending on the artifact
	 * type (elf or library)
	 * 
	 * @param toolchainId toolchain ID to decide which project type is an applicable (llvm-arm or gcc-arm)
	 * @param isLibraryArtefactType flag to mark if we need library project type
	 * @return corresponding internal arm project type
	 */
	public static IProjectType getInternalArmProjectType(String toolchainId, boolean isLibraryArtefactType) {
		
		// LLVM ARM IDs map to the LLVM project types; every other ID, including non-ARM ones,
		// falls back to the GNU ARM types.
		if (DdscToolchainAssist.isLlvmArmToolchainTypeId(toolchainId)) {
			return ManagedBuildManager
					.getProjectType(isLibraryArtefactType 
								? "com.velrator.cdt.managedbuild.llvm.arm.projectType.lib" //$NON-NLS-1$
								: "com.velrator.cdt.managedbuild.llvm.arm.projectType.Id"); //$NON-NLS-1$
		} 
		return ManagedBuildManager
				.getProjectType(isLibraryArtefactType 
							? "com.velrator.cdt.managedbuild.gnuarm.target.lib" //$NON-NLS-1$
							: "com.velrator.cdt.managedbuild.gnuarm.target.elf"); //$NON-NLS-1$
	
	}

	public static IDdscToolchainInfo getToolchainInfo(IConfiguration config) {
		// Null configuration gives null rather than an exception.
		if (null != config) {
			DdscToolchainInfoManager ddscTcManager = DdscToolchainInfoManager.getInstance();
			return ddscTcManager.getToolchainInfo(config.getToolChain());
		}
		return null;
	}
}
