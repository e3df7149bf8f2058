/*
 * Writes catalog JSON files into a temporary directory and reads them with ProjectCatalogManager,
 * checking that the version is read as a number, that each project takes its name from its key in
 * the projects map, that missing fields stay null, and that an empty file fails.
 */
package com.velrator.cdt.dialogsdk.project.catalog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectCatalogManagerTest {

	@TempDir
	Path dir;

	@Test
	void catalogNamesEachProjectAfterItsKey() throws Exception {
		Path file = dir.resolve("catalog.json"); //$NON-NLS-1$
		// Two projects: ble_peripheral with all fields, blinky with only a location.
		Files.writeString(file, "{\"version\": \"1.2\", \"projects\": {" //$NON-NLS-1$
				+ "\"ble_peripheral\": {\"description\": \"BLE peripheral\", \"location\": \"projects/ble\", \"readme\": \"README.md\"}," //$NON-NLS-1$
				+ "\"blinky\": {\"location\": \"projects/blinky\"}}}"); //$NON-NLS-1$

		ISdkProjectCatalog catalog = new ProjectCatalogManager().getProjectCatalog(file);

		// The version text "1.2" is expected back as a Double.
		assertEquals(Double.valueOf(1.2), catalog.getVersion());
		Map<String, ISdkProject> projects = catalog.getProjectsMap();
		assertEquals(2, projects.size());
		ISdkProject ble = projects.get("ble_peripheral"); //$NON-NLS-1$
		// The name comes from the map key, as the project object holds no name field.
		assertEquals("ble_peripheral", ble.getProjectName()); //$NON-NLS-1$
		assertEquals("projects/ble", ble.getLocation()); //$NON-NLS-1$
		assertEquals("BLE peripheral", ble.getDescription()); //$NON-NLS-1$
		// A field missing from the JSON stays null rather than empty.
		assertNull(projects.get("blinky").getDescription()); //$NON-NLS-1$
	}

	@Test
	void catalogWithoutVersionOrProjectsIsEmptyAndAnEmptyFileIsAnError() throws Exception {
		Path bare = dir.resolve("bare.json"); //$NON-NLS-1$
		Files.writeString(bare, "{}"); //$NON-NLS-1$
		ISdkProjectCatalog catalog = new ProjectCatalogManager().getProjectCatalog(bare);
		// "{}" gives a null version but an empty, not null, projects map.
		assertNull(catalog.getVersion());
		assertTrue(catalog.getProjectsMap().isEmpty());

		Path empty = dir.resolve("empty.json"); //$NON-NLS-1$
		Files.writeString(empty, ""); //$NON-NLS-1$
		// A file with no JSON at all is reported as a CoreException, not as an empty catalog.
		assertThrows(CoreException.class, () -> new ProjectCatalogManager().getProjectCatalog(empty));
	}
}
