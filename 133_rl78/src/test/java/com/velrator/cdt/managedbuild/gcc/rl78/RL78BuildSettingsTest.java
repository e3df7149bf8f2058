/*
 * Checks which build settings the RL78 calculator produces for a new project and how they change
 * with the toolchain's type and version. It also checks the version gate of the libstd option.
 * Every settings test goes through settings(), which fixes the model's choices, so only the
 * toolchain differs between cases.
 */
package com.velrator.cdt.managedbuild.gcc.rl78;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel.Endian;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractKpitGnuToolchainType.KpitGnuToolchainVersion;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractVelratorGccToolchainType.VelratorGccToolchainVersion;
import com.velrator.cdt.managedbuild.gcc.rl78.management.CodeGeneration;
import com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator.RL78PGBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator.RL78ProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.rl78.toolchain.management.KpitGnuRL78ToolchainType.KpitGnuRL78ToolchainInstance;
import com.velrator.cdt.managedbuild.gcc.rl78.toolchain.management.VelratorGccRL78ToolchainType.VelratorGccRL78ToolchainInstance;
import com.velrator.cdt.managedbuild.gcc.rl78.utils.GCCRL78PluginUtils;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

class RL78BuildSettingsTest {

	/**
	 * Base ids of the settings under test and two of the values the library selection can take.
	 */
	private static final String SELECT_LIB = "com.velrator.cdt.managedbuild.gcc.rl78.option.selectlibrary";
	private static final String OPTIMIZED = "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.selectLibrary.optimized";
	private static final String NEWLIB = "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.selectLibrary.newLib";
	private static final String WARN_STACK = "com.velrator.cdt.managedbuild.gcc.core.option.debug.warnStackSize";
	private static final String MMUL = "com.velrator.cdt.managedbuild.gcc.core.option.cpu.mmul";
	private static final String LIB_TYPE = "com.velrator.cdt.managedbuild.gcc.rl78.option.libraryType";

	/**
	 * Builds a little-endian model that asks for the optimized library, prebuilt libraries (the
	 * project-build flag false), a 512 warn stack and G14 code generation. It runs the calculator
	 * with no configuration and keys each result by its base id, so a later setting with the same
	 * base id replaces an earlier one.
	 */
	private static Map<String, Object> settings(IToolchainInstance tc) {
		RL78ProjectGenerationModel model = new RL78ProjectGenerationModel(Endian.LITTLE);
		model.setToolchainInstance(tc);
		model.setLibrarySourceOptimized(true);
		model.setLibraryTypePBuild(false);
		model.setWarnStack("512");
		model.setCodeGeneration(CodeGeneration.G14);
		Map<String, Object> values = new HashMap<>();
		for (IPGBuildSetting<?> s : new RL78PGBuildSettingsCalculator().getBuildSettingsForConfig(model, null)) {
			values.put(s.getBaseId(), s.getValue());
		}
		return values;
	}

	private static VelratorGccRL78ToolchainInstance gcc(String version) {
		return new VelratorGccRL78ToolchainInstance(new Path("/opt/rl78"), new VelratorGccToolchainVersion(version),
				Map.of("GCC_STRING", "rl78-elf-gcc"));
	}

	private static KpitGnuRL78ToolchainInstance kpit(String version) {
		return new KpitGnuRL78ToolchainInstance(new Path("/opt/kpit"), new KpitGnuToolchainVersion(version),
				new HashMap<>());
	}

	@Test
	void newProjectSettingsFollowTheModel() {
		// With a GCC for RL78 toolchain, each of the model's requests comes through unchanged.
		Map<String, Object> values = settings(gcc("4.9.2.202002"));
		assertEquals(OPTIMIZED, values.get(SELECT_LIB));
		assertEquals("512", values.get(WARN_STACK));
		assertEquals(CodeGeneration.G14.getValue(), values.get(MMUL));
		assertEquals("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libraryType.preBuilt",
				values.get(LIB_TYPE));
	}

	@Test
	void olderKpitToolchainsGetNewlibAndNoStackLimit() {
		// KPIT v11.01 gets newlib even though the model asked for the optimized library, and the
		// warn stack comes out empty instead of 512.
		Map<String, Object> old = settings(kpit("v11.01"));
		assertEquals(NEWLIB, old.get(SELECT_LIB));
		assertEquals("", old.get(WARN_STACK));

		// From KPIT v12.01 the optimized library is kept, but the warn stack stays empty for this
		// KPIT version as well.
		Map<String, Object> v12 = settings(kpit("v12.01"));
		assertEquals(OPTIMIZED, v12.get(SELECT_LIB));
		assertEquals("", v12.get(WARN_STACK));
	}

	@Test
	void libstdNeedsAnRl78GccToolchainFrom201703() {
		// 4.9.2.201703 is accepted and 4.9.2.201702, one below it, is refused. A KPIT toolchain,
		// even v15.02, is refused, and so is a null instance.
		assertTrue(GCCRL78PluginUtils.isLibstdApplicable(gcc("4.9.2.201703")));
		assertFalse(GCCRL78PluginUtils.isLibstdApplicable(gcc("4.9.2.201702")));
		assertFalse(GCCRL78PluginUtils.isLibstdApplicable(kpit("v15.02")));
		assertFalse(GCCRL78PluginUtils.isLibstdApplicable(null));
	}
}
