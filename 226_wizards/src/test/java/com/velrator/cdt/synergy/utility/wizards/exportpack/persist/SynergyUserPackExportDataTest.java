/*
 * Writes a version 1.0 settings file directly with DialogSettings, then checks that
 * SynergyUserPackExportData loads it and returns the stored user component keys as a set.
 */
package com.velrator.cdt.synergy.utility.wizards.exportpack.persist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Set;

import org.eclipse.jface.dialogs.DialogSettings;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SynergyUserPackExportDataTest {

	@TempDir
	Path dir;

	@Test
	void version10FileKeepsSelectedComponentKeys() throws Exception {
		DialogSettings root = new DialogSettings("userpacksettings");
		root.put("userpacksettings_version", "1.0");
		// The keys are stored as a string array under usercomponentids in the packtype_user
		// section, next to the version entry at the root.
		root.addNewSection("packtype_user").put("usercomponentids", new String[] { "Acme::Drivers::UART" });
		String file = dir.resolve("settings.xml").toString();
		root.save(file);

		SynergyUserPackExportData data = new SynergyUserPackExportData();
		assertTrue(data.loadData(file));
		assertEquals(Set.of("Acme::Drivers::UART"), data.getSelectedComponentKeysUser());
	}
}
