/*
 * Checks the external-Synergy data models: include paths kept per build configuration, fields read
 * from copied settings under the shared page keys, and the wrapper that exposes the model as named
 * settings.
 */
package com.velrator.cdt.synergy.projectwizardexternalsynergy.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.model.interfaces.IncludePath;

import java.util.List;

import org.junit.jupiter.api.Test;

class SynergyAppForLibDataModelTest {

	@Test
	void includePathsAreKeptPerConfiguration() {
		SynergyAppForLibDataModel model = new SynergyAppForLibDataModel();
		// A configuration with no include paths set gives an empty list, not null.
		assertTrue(model.getConfigurationIncludePaths("Debug").isEmpty());

		List<IncludePath> debug = List.of(new IncludePath("${workspace_loc:/lib/inc}", null, true));
		List<IncludePath> release = List.of(new IncludePath("/opt/inc", null, false));
		model.setConfigurationIncludePaths("Debug", debug);
		model.setConfigurationIncludePaths("Release", release);

		// The model keeps the very list it was given, without copying, and Debug and Release stay
		// apart.
		assertSame(debug, model.getConfigurationIncludePaths("Debug"));
		assertSame(release, model.getConfigurationIncludePaths("Release"));
	}

	@Test
	void copiedSettingsAreReadUnderTheSharedPageKeys() {
		ConfigurationSettings settings = new ConfigurationSettings();
		settings.setPropertyValue("#TargetName#", "S7G2");
		// The #Device# key feeds getDebugger, while the device itself comes from #TargetName#.
		settings.setPropertyValue("#Device#", "J-Link ARM");
		settings.setPropertyValue("#SELECTED_TOOLCHAIN#", "gcc.tc");

		SynergyDataModelBase model = new SynergyDataModelBase(settings);

		assertEquals("S7G2", model.getDevice());
		assertEquals("J-Link ARM", model.getDebugger());
		assertEquals("gcc.tc", model.getToolchainID());
	}

	@Test
	void settingsWrapperWritesThroughAndTreatsNullAsAbsent() {
		SynergyAppForLibDataModel model = new SynergyAppForLibDataModel();
		DataModelToConfigSettingsWrapper wrapper = new DataModelToConfigSettingsWrapper(model);

		// Writing projectName through the wrapper sets the model's project name.
		wrapper.putSetting("projectName", "app");
		assertEquals("app", model.getProjectName());
		assertTrue(wrapper.getSettingExist("projectName"));

		// A null project location makes locationURI count as absent.
		model.setProjectLocation(null);
		assertFalse(wrapper.getSettingExist("locationURI"));

		// A wrapper around no model ignores writes and reports every setting as missing.
		DataModelToConfigSettingsWrapper empty = new DataModelToConfigSettingsWrapper(null);
		empty.putSetting("projectName", "app");
		assertNull(empty.getSettingString("projectName"));
		assertFalse(empty.getSettingExist("projectName"));
	}
}
