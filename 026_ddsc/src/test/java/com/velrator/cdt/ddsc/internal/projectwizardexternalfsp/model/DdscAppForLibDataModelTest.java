/*
 * Tests the external library wizard model: include paths stored per build configuration name, and
 * DataModelToConfigSettingsWrapper reading and writing the same model through setting keys.
 */
package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.interfaces.IncludePath;

import java.util.List;

import org.junit.jupiter.api.Test;

class DdscAppForLibDataModelTest {

	private final DdscAppForLibDataModel model = new DdscAppForLibDataModel(null);

	@Test
	void includePathsAreKeptPerBuildConfiguration() {
		// Before anything is stored, a lookup returns an empty collection.
		assertTrue(model.getConfigurationIncludePaths("Debug").isEmpty());

		// One path is built with the three-argument constructor and a true flag, and one with the
		// two-argument constructor.
		List<IncludePath> debug = List.of(new IncludePath("${workspace_loc:/lib/ra}", null, true));
		List<IncludePath> release = List.of(new IncludePath("/opt/lib/inc", null));
		model.setConfigurationIncludePaths("Debug", debug);
		model.setConfigurationIncludePaths("Release", release);

		assertEquals(debug, model.getConfigurationIncludePaths("Debug"));
		assertEquals(release, model.getConfigurationIncludePaths("Release"));
		// Once other configurations are stored, an unknown name returns null instead of an empty
		// collection.
		assertNull(model.getConfigurationIncludePaths("Other"));
	}

	@Test
	void settingsWrapperReadsAndWritesTheWizardModel() {
		DataModelToConfigSettingsWrapper settings = new DataModelToConfigSettingsWrapper(model);
		assertFalse(settings.getSettingExist("#TargetName#"));

		// Writing "#TargetName#" sets the model's device, and "#SELECTED_TOOLCHAIN#" reads back
		// the second argument given to setToolchain.
		settings.putSetting("#TargetName#", "R7FA6M4AF3CFB");
		model.setToolchain("GNU ARM Embedded", "gcc-arm-embedded");

		assertEquals("R7FA6M4AF3CFB", model.getDevice());
		assertTrue(settings.getSettingExist("#TargetName#"));
		assertEquals("gcc-arm-embedded", settings.getSettingString("#SELECTED_TOOLCHAIN#"));
	}
}
