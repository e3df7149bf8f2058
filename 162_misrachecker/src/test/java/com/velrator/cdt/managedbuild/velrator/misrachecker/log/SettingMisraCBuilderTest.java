/*
 * Checks how the MISRA-C builder settings decide whether checking and saving are on, based on the
 * per-path option maps. Each test fills allMISRAoutputFileOptionsMap with a root entry and one
 * file entry, each mapping an option id to its selected enumeration id.
 */
package com.velrator.cdt.managedbuild.velrator.misrachecker.log;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SettingMisraCBuilderTest {

	private static final String CHECK = "ccrx.checkSourceByMisraC";
	private static final String SAVE = "ccrx.saveFileMisraC";

	/**
	 * The option ids and no-value ids are set directly on the fields, so each no id is the check
	 * or save id plus .no.
	 */
	private static SettingMisraCBuilder setting() {
		SettingMisraCBuilder setting = new SettingMisraCBuilder("", "", false);
		setting.checkByMisraCOptId = CHECK;
		setting.saveFileOptId = SAVE;
		setting.checkByMisraCNoEnumId = CHECK + ".no";
		setting.saveFileNOEnumId = SAVE + ".no";
		return setting;
	}

	private static Map<String, String> scope(String check, String save) {
		Map<String, String> options = new HashMap<>();
		options.put(CHECK, check);
		options.put(SAVE, save);
		return options;
	}

	@Test
	void checkAndSaveAreOnWhenOneFileTurnsThemOnThoughTheProjectDoesNot() {
		SettingMisraCBuilder setting = setting();
		setting.allMISRAoutputFileOptionsMap.put("\\", scope(CHECK + ".no", SAVE + ".no"));
		setting.allMISRAoutputFileOptionsMap.put("\\src\\main.c", scope(CHECK + ".yes", SAVE + ".oneFile"));

		// One file selecting values other than the .no ids is enough, even with the root entry at
		// no.
		assertTrue(setting.isCheckByMisraC());
		assertTrue(setting.isSaveFile());
	}

	@Test
	void checkAndSaveAreOffWhenEveryScopeSaysNo() {
		SettingMisraCBuilder setting = setting();
		setting.allMISRAoutputFileOptionsMap.put("\\", scope(CHECK + ".no", SAVE + ".no"));
		setting.allMISRAoutputFileOptionsMap.put("\\src\\main.c", scope(CHECK + ".no", SAVE + ".no"));

		assertFalse(setting.isCheckByMisraC());
		assertFalse(setting.isSaveFile());
	}

	@Test
	void checkAndSaveAreOffWhenAFileLacksTheOptions() {
		SettingMisraCBuilder setting = setting();
		setting.allMISRAoutputFileOptionsMap.put("\\", scope(CHECK + ".no", SAVE + ".no"));
		setting.allMISRAoutputFileOptionsMap.put("\\src\\start.asm", new HashMap<>());

		// A file map with neither option does not turn them on.
		assertFalse(setting.isCheckByMisraC());
		assertFalse(setting.isSaveFile());
	}
}
