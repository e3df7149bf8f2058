/*
 * Checks that a legacy linker occupied-RAM option holding its selfw choice is turned into settings
 * for the RAM area and RAM section options.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.convertlegacyprojectobject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.velrator.core.convertlegacyprojectobject.LegacyDataOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.junit.jupiter.api.Test;

class LegacyProjectUtilitiesTest {

	@Test
	void selfRamAreaWithSectionIsConverted() {
		List<LegacyDataOption> optionsData = new ArrayList<>();
		optionsData.add(new LegacyDataOption("com.velrator.cdt.ccrl.linker.option.occupiedRAM", //$NON-NLS-1$
				"com.velrator.cdt.ccrl.linker.option.occupiedRAM.selfw", IOption.ENUMERATED)); //$NON-NLS-1$
		List<IPGBuildSetting<?>> settings = new ArrayList<>();

		// The results are added to the list passed in, which starts empty here.
		LegacyProjectUtilities.setDefaultValueOccupiedRAMOpt(settings, optionsData, "Linker"); //$NON-NLS-1$

		// Values are keyed by base id, so the checks do not depend on the order of the settings.
		Map<String, Object> values = new HashMap<>();
		for (IPGBuildSetting<?> setting : settings) {
			values.put(setting.getBaseId(), setting.getValue());
		}
		// There are exactly two settings: the RAM area set to its self choice and the RAM section
		// flag set to Boolean.TRUE.
		assertEquals(2, settings.size());
		assertEquals("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea.self", //$NON-NLS-1$
				values.get("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea")); //$NON-NLS-1$
		assertEquals(Boolean.TRUE, values.get("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMsection")); //$NON-NLS-1$
	}
}
