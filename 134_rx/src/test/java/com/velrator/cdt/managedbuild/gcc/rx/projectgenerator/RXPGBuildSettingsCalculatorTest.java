/*
 * Checks the build settings the RX calculator derives from a project generation model and its
 * toolchain. Results are keyed by base id, as in the RL78 test. settings() puts the toolchain and
 * a 1024 warn stack on the given model, so each test decides only the model's other choices.
 */
package com.velrator.cdt.managedbuild.gcc.rx.projectgenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel.Endian;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractKpitGnuToolchainType.KpitGnuToolchainVersion;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractVelratorGccToolchainType.VelratorGccToolchainVersion;
import com.velrator.cdt.managedbuild.gcc.rx.toolchain.management.KpitGnuRXToolchainType.KpitGnuRXToolchainInstance;
import com.velrator.cdt.managedbuild.gcc.rx.toolchain.management.VelratorGccRXToolchainType.VelratorGccRXToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

class RXPGBuildSettingsCalculatorTest {

	/**
	 * Prefix shared by the core option ids and by several of the values those options take.
	 */
	private static final String CORE = "com.velrator.cdt.managedbuild.gcc.core.option.";

	private static Map<String, Object> settings(RXProjectGenerationModel model, IToolchainInstance tc) {
		model.setToolchainInstance(tc);
		model.setWarnStack("1024");
		Map<String, Object> values = new HashMap<>();
		for (IPGBuildSetting<?> s : new RXPGBuildSettingsCalculator().getBuildSettingsForConfig(model, null)) {
			values.put(s.getBaseId(), s.getValue());
		}
		return values;
	}

	private static IToolchainInstance gcc() {
		return new VelratorGccRXToolchainInstance(new Path("/opt/rx"), new VelratorGccToolchainVersion("8.3.0.202305"),
				Map.of("GCC_STRING", "rx-elf-gcc"));
	}

	@Test
	void newProjectGetsTheModelsChoices() {
		// Big endian, optimized library, project-built libraries (flag true; in the RL78 test,
		// false gives preBuilt) and 64-bit doubles.
		RXProjectGenerationModel model = new RXProjectGenerationModel(Endian.BIG);
		model.setLibrarySourceOptimized(true);
		model.setLibraryTypePBuild(true);
		model.set64Double(true);
		Map<String, Object> values = settings(model, gcc());
		assertEquals(CORE + "dataEndian.big", values.get(CORE + "cpu.dataEndian"));
		// Besides following the model's choices, the calculator turns nostdinc on and emits no
		// language-standard setting.
		assertEquals(Boolean.TRUE, values.get(CORE + "compiler.source.nostdinc"));
		assertEquals(CORE + "librarygenerator.settings.selectLibrary.optimized",
				values.get("com.velrator.cdt.managedbuild.gcc.rx.option.selectlibrary"));
		assertEquals(CORE + "librarygenerator.settings.libraryType.projectBuilt",
				values.get("com.velrator.cdt.managedbuild.gcc.rx.option.libraryType"));
		assertEquals(Boolean.TRUE, values.get(CORE + "cpu.64bitdouble"));
		assertEquals("1024", values.get(CORE + "debug.warnStackSize"));
		assertFalse(values.containsKey(CORE + "compiler.source.std"));
	}

	@Test
	void stackLimitNeedsKpitV1402AndExistingProjectsKeepTheirSettings() {
		// With KPIT v14.01 the warn stack comes out empty, while the endian setting still follows
		// the model.
		Map<String, Object> old = settings(new RXProjectGenerationModel(Endian.LITTLE),
				new KpitGnuRXToolchainInstance(new Path("/opt/kpit"), new KpitGnuToolchainVersion("v14.01"), new HashMap<>()));
		assertEquals("", old.get(CORE + "debug.warnStackSize"));
		assertEquals(CORE + "dataEndian.little", old.get(CORE + "cpu.dataEndian"));

		// A model made with the no-argument constructor yields no settings at all, even with a GCC
		// toolchain and a warn stack set.
		assertTrue(settings(new RXProjectGenerationModel(), gcc()).isEmpty());
	}
}
