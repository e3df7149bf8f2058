/*
 * Picks the toolchain generator that matches a project's compiler type and lists the known
 * toolchain ids with display names.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.project.enums.CompilerType;

import java.util.LinkedHashMap;
import java.util.Map;

public class ToolchainCMakeGeneratorFactory {

	/**
	 * Immutable map holding one shared, stateless generator per type; any type not listed here
	 * gets null.
	 */
	private static final Map<CompilerType, IToolchainCMakeGenerator> GENERATORS = Map.of(
			CompilerType.GCC, new ToolchainGccCMakeGenerator(),
			CompilerType.LLVMARM, new ToolchainLlvmCMakeGenerator(),
			CompilerType.IAR, new ToolchainIarCMakeGenerator(),
			CompilerType.IAR_RH850, new ToolchainRh850IarCMakeGenerator(),
			CompilerType.CCRH, new ToolchainCcrhCMakeGenerator());

	private ToolchainCMakeGeneratorFactory() {
	}

	/**
	 * LinkedHashMap keeps the five entries in the order they are put; every call returns a new,
	 * modifiable map.
	 */
	public static Map<String, String> getToolchainIds() {
		Map<String, String> toolchainIds = new LinkedHashMap<>();
		toolchainIds.put("com.velrator.cdt.managedbuild.gnuarm.toolchain.", "GCC Toolchain for ARM"); //$NON-NLS-1$  //$NON-NLS-2$
		toolchainIds.put("com.velrator.cdt.managedbuild.llvm.arm.", "LLVM Toolchain for ARM"); //$NON-NLS-1$  //$NON-NLS-2$
		toolchainIds.put("iar.arm.toolchain", "IAR Toolchain for ARM"); //$NON-NLS-1$  //$NON-NLS-2$
		toolchainIds.put("iar.rh850.toolchain", "IAR Toolchain for RH850"); //$NON-NLS-1$  //$NON-NLS-2$
		toolchainIds.put("com.velrator.cdt.managedbuild.velrator.ccrh.", "CCRH Toolchain"); //$NON-NLS-1$  //$NON-NLS-2$
		return toolchainIds;
	}

	/**
	 * An unsupported type is only logged and null is returned, so callers must handle a null
	 * generator.
	 */
	public static IToolchainCMakeGenerator getGenerator(IIdeProjectGenSettings settings) {
		CompilerType compilerType = settings.getDdscProject().getCompilerType();
		IToolchainCMakeGenerator generator = GENERATORS.get(compilerType);
		if (generator == null) {
			BundleUtils.logError("Unsupported toolchain for CMake " + compilerType); //$NON-NLS-1$
		}
		return generator;
	}
}
