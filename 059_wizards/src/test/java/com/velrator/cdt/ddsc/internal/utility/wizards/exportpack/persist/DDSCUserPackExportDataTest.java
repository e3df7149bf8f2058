/*
 * Round-trips export settings through a settings file in a temporary folder: a test saves one data
 * object, loads the file into a new one and compares fields. The last test checks how loading
 * treats an absent file and a file with the wrong content.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.persist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.persist.DDSCUserPackExportData.eUserPackType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DDSCUserPackExportDataTest {

	@TempDir
	Path dir;

	@Test
	void savedSettingsLoadBackIntoNewData() {
		DDSCUserPackExportData data = new DDSCUserPackExportData();
		data.setPackType(eUserPackType.PACKTYPE_BSPBOARD);
		data.setPackVendor("Acme");
		data.setPackName("Drivers");
		// SemVersion validates the text, and the loaded version is compared by its string form.
		data.setPackVersion(SemVersion.getValidatedVersion("1.2.3"));
		data.setPackDescription("My drivers");
		String file = dir.resolve("settings.xml").toString();
		assertTrue(data.saveData(file));

		DDSCUserPackExportData loaded = new DDSCUserPackExportData();
		assertTrue(loaded.loadData(file));
		assertEquals(eUserPackType.PACKTYPE_BSPBOARD, loaded.getPackType());
		assertEquals("Acme", loaded.getPackVendor());
		assertEquals("Drivers", loaded.getPackName());
		assertEquals("1.2.3", loaded.getPackVersion().toString());
		assertEquals("My drivers", loaded.getPackDescription());
	}

	@Test
	void componentModuleDescriptionLoadsBack() {
		ModuleDetails component = new ModuleDetails("", "Acme", "Drivers", "Serial", "UART", "", "1.0.0", "1.0.0", "", "");
		// The module description path is attached as named data on the component; the test shows
		// that it survives save and load.
		component.setData("MODULE_DESCRIPTION", "/work/uart.xml");
		DDSCUserPackExportData data = new DDSCUserPackExportData();
		data.setUserComponents(List.of(component));
		String file = dir.resolve("settings.xml").toString();
		assertTrue(data.saveData(file));

		DDSCUserPackExportData loaded = new DDSCUserPackExportData();
		assertTrue(loaded.loadData(file));
		// The one component handed to setUserComponents comes back through getComponentsUserAll.
		assertEquals(1, loaded.getComponentsUserAll().size());
		assertEquals("/work/uart.xml", loaded.getComponentsUserAll().get(0).getData("MODULE_DESCRIPTION"));
	}

	@Test
	void missingFileLoadsNothingButBrokenFileFails() throws Exception {
		DDSCUserPackExportData data = new DDSCUserPackExportData();
		// A settings file that does not exist counts as success, with nothing loaded.
		assertTrue(data.loadData(dir.resolve("absent.xml").toString()));

		Path broken = dir.resolve("broken.xml");
		// This file is well-formed XML but lacks the expected content, so loadData must return
		// false.
		Files.writeString(broken, "<section name=\"x\"></section>");
		assertFalse(data.loadData(broken.toString()));
	}
}
