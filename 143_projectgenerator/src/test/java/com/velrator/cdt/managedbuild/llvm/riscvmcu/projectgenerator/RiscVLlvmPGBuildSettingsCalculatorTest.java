/*
 * Checks which build settings the RISC-V LLVM calculator derives from a project generation model.
 * Each test builds a model and flattens the calculator's result into a map from base id to value,
 * then compares chosen entries. For a new C++ project it checks the CPU options, the ABI, the C++
 * macro, the library type and the optimization level. For a plain C model it checks that the macro
 * is absent and the library is pre-built. It also checks that a model built with no arguments
 * yields no settings at all.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.management.Architecture;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.management.FloatingABI;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RiscVLlvmPGBuildSettingsCalculatorTest {

	private static final String CORE = "com.velrator.cdt.managedbuild.llvm.core.option."; //$NON-NLS-1$
	private static final String RISCV = "com.velrator.cdt.managedbuild.llvm.riscv."; //$NON-NLS-1$

	/**
	 * The configuration argument is passed as null. A later setting with the same base id
	 * overwrites an earlier one in the map.
	 */
	private static Map<String, Object> settings(RiscVLlvmProjectGenerationModel model) {
		Map<String, Object> values = new HashMap<>();
		for (IPGBuildSetting<?> setting : new RiscVLlvmPGBuildSettingsCalculator().getBuildSettingsForConfig(model, null)) {
			values.put(setting.getBaseId(), setting.getValue());
		}
		return values;
	}

	/**
	 * Little-endian RV32 with the ILP32 floating ABI is the common base. The C++, setMulDiv and
	 * library type flags stay at the model's defaults until a test sets them.
	 */
	private static RiscVLlvmProjectGenerationModel newModel() {
		RiscVLlvmProjectGenerationModel model = new RiscVLlvmProjectGenerationModel(
				IManagedBuildProjectGenerationModel.Endian.LITTLE);
		model.setArch(Architecture.RV32);
		model.setFloatingABI(FloatingABI.ILP32);
		return model;
	}

	@Test
	void newProjectGetsTheWizardCpuChoicesAndDefaults() {
		RiscVLlvmProjectGenerationModel model = newModel();
		model.setCppProject(true);
		model.setMulDiv(true);
		model.setLibraryTypePBuild(true);

		Map<String, Object> values = settings(model);

		assertEquals(true, values.get(RISCV + "option.cpu.muldiv"));
		// sfp comes out false because the model never sets it. The ILP32 ABI appears as the
		// abi.ilp32 enumeration id.
		assertEquals(false, values.get(RISCV + "option.cpu.sfp"));
		assertEquals(RISCV + "option.cpu.abi.ilp32", values.get(RISCV + "option.cpu.abi"));
		assertArrayEquals(new String[] { "CPPAPP" }, (String[]) values.get(RISCV + "compilercpp.macro"));
		assertEquals(CORE + "librarygenerator.settings.libraryType.projectBuilt", values.get(RISCV + "option.libraryType"));
		assertEquals(CORE + "optimization.optimizationLevel.debug", values.get(CORE + "optimization.optimizationLevel"));
	}

	@Test
	void cProjectGetsNoCppMacroAndAPreBuiltLibrary() {
		Map<String, Object> values = settings(newModel());

		// A map lookup gives null for a missing key, so this passes whether the calculator leaves
		// the macro out or gives it a null value.
		assertEquals(null, values.get(RISCV + "compilercpp.macro"));
		assertEquals(CORE + "librarygenerator.settings.libraryType.preBuilt", values.get(RISCV + "option.libraryType"));
	}

	@Test
	void existingProjectWithoutDeviceKeepsItsSettings() {
		// A model made with the no-argument constructor has no endian or device set, and the
		// calculator answers it with an empty array.
		assertEquals(0, new RiscVLlvmPGBuildSettingsCalculator()
				.getBuildSettingsForConfig(new RiscVLlvmProjectGenerationModel(), null).length);
	}
}
