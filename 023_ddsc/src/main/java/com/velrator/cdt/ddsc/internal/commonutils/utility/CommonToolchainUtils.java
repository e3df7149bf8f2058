package com.velrator.cdt.ddsc.internal.commonutils.utility;

import com.velrator.cdt.ddsc.internal.commonutils.compilertypes.CompilerTypeInfoProvider;
import com.velrator.cdt.ddsc.internal.commonutils.compilertypes.ICompilerTypeInfo;
import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.internal.toolchain.info.DdscToolchainInfoManager;
import com.velrator.cdt.ddsc.toolchain.info.IDdscToolchainInfo;

import java.util.Locale;

/**
 * This class provide APIs to get the information related to toolchain
 *
 */
public class CommonToolchainUtils {

	private CommonToolchainUtils() {
	}

	/**
	 * Returns build artefacttype as one of EXECUTABLE, SHARED_LIBRARY, STATIC_LIBRARY or UNKNOWN.
	 *
	 * @param artefactId from PROPERTY_BUILD_ARTEFACT_EXTENSION of target. For C++ default is ".exe".
	 * @return
	 */
	public static BuildArtefactType getArtefactType(String artefactId) {

		// A null ID gives UNKNOWN instead of an exception.
		if (artefactId == null) {
			return BuildArtefactType.UNKNOWN;
		}
		// This test is case-sensitive and runs before the library checks, so ".exe" wins even when
		// "lib" is also present.
		if (artefactId.contains(".exe")) { //$NON-NLS-1$
			return BuildArtefactType.EXECUTABLE;
		}
		// Check for a lib in name. Can be (eg) "lib" or "libshared"
		String artefactIdLower = artefactId.toLowerCase(Locale.ENGLISH);
		if (artefactIdLower.contains("lib")) { //$NON-NLS-1$
			if (artefactIdLower.contains("shared")) { //$NON-NLS-1$
				return BuildArtefactType.SHARED_LIBRARY;
			}
			return BuildArtefactType.STATIC_LIBRARY;
		}
		return BuildArtefactType.UNKNOWN;
	}

	/**
	 * Returns the toolchain information registered for the configuration's toolchain (or the
	 * nearest of its superclasses that has one).
	 *
	 * @param config the build configuration
	 * @return the toolchain information, or null for a null configuration or an unregistered toolchain
	 */
	public static IDdscToolchainInfo getToolchainInfo(org.eclipse.cdt.managedbuilder.core.IConfiguration config) {
		if (config == null) {
			return null;
		}
		return DdscToolchainInfoManager.getInstance().getToolchainInfo(config.getToolChain());
	}

	/**
	 * Returns the information including as many of the compiler settings as can be determined from a
	 * toolchain ID.
	 *
	 * @param toolchainId see compiler's Eclipse configuration extension point
	 * org.eclipse.cdt.managedbuilder.core.buildDefinitions, eg
	 * "com.velrator.cdt.managedbuild.gcc.rx.toolchain.elf"
	 * @return
	 */
	public static ICompilerTypeInfo getCompilerTypeInfo(String toolchainId) {
		// Unrecognised IDs pass a null compiler type to getInfo.
		return new CompilerTypeInfoProvider().getInfo(getCompilerType(toolchainId));
	}

	/**
	 * Returns the compiler type for a toolchain ID.
	 *
	 * This should be avoided if possible, as it's virtually impossible to know all the compiler's
	 * aspects and behaviours.
	 *
	 * @param toolchainTypeId see compiler's Eclipse configuration extension point
	 * org.eclipse.cdt.managedbuilder.core.buildDefinitions, eg
	 * "com.velrator.cdt.managedbuild.gcc.rx.toolchain.elf"
	 * @return the matching compiler type, or null if the toolchain ID is not recognised.
	 */
	private static CompilerType getCompilerType(String toolchainTypeId) {

		// Order matters: the generic "com.velrator.cdt.managedbuild.gcc." prefix must come after
		// the RX-specific GCC prefix, or RX IDs would map to GCC.
		if (toolchainTypeId == null || toolchainTypeId.isEmpty()) {
			return null;
		} else if (toolchainTypeId.equals("VELRATOR_GCC_RX") //$NON-NLS-1$
				|| toolchainTypeId.startsWith("com.velrator.cdt.managedbuild.gcc.rx.toolchain.")) { //$NON-NLS-1$
			return CompilerType.GCCRX;
		} else if (toolchainTypeId.equals("gcc-arm-embedded") //$NON-NLS-1$
				|| toolchainTypeId.equals("gcc-arm-a-profile-aarch64") //$NON-NLS-1$
				|| toolchainTypeId.startsWith("com.velrator.cdt.managedbuild.gnuarm.toolchain.") //$NON-NLS-1$
				|| toolchainTypeId.startsWith("com.velrator.cdt.managedbuild.gcc.")) { //$NON-NLS-1$
			return CompilerType.GCC;
		} else if (toolchainTypeId.equals("Velrator_RXC") //$NON-NLS-1$
				|| toolchainTypeId.startsWith("com.velrator.cdt.managedbuild.velrator.ccrx.")) { //$NON-NLS-1$
			return CompilerType.CCRX;
		} else if (toolchainTypeId.equals("Velrator_CCRH") //$NON-NLS-1$
				|| toolchainTypeId.startsWith("com.velrator.cdt.managedbuild.velrator.ccrh.")) { //$NON-NLS-1$
			return CompilerType.CCRH;
		} else if (toolchainTypeId.startsWith("iar.arm.toolchain")) { //$NON-NLS-1$
			return CompilerType.IAR;
		} else if (toolchainTypeId.startsWith("iar.rx.toolchain")) { //$NON-NLS-1$
			return CompilerType.IAR_RX;
		} else if (toolchainTypeId.startsWith("iar.rh850.toolchain")) { //$NON-NLS-1$
			return CompilerType.IAR_RH850;
		} else if (toolchainTypeId.startsWith("com.arm.toolchain")) { //$NON-NLS-1$
			return CompilerType.ARMv6;
		} else if (toolchainTypeId.equals("clang_arm") //$NON-NLS-1$
				|| toolchainTypeId.startsWith("com.velrator.cdt.managedbuild.llvm.arm.")) { //$NON-NLS-1$
			return CompilerType.LLVMARM;
		} else if (toolchainTypeId.equals("clang_riscv") //$NON-NLS-1$
				|| toolchainTypeId.startsWith("com.velrator.cdt.managedbuild.llvm.riscvmcu.")) { //$NON-NLS-1$
			return CompilerType.LLVMRISCV;
		} else if (toolchainTypeId.startsWith("ghs.rh850.toolchain")) { //$NON-NLS-1$
			return CompilerType.GHS_RH850;
		} else if (toolchainTypeId.startsWith("ghs.arm.toolchain")) { //$NON-NLS-1$
			return CompilerType.GHS_ARM;
		}

		// Toolchain type not recognised
		return null;
	}
}
