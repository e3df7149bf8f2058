/*
 * Tests the static and singleton readers of CCRXImportPageUtilities against project files written
 * into a temporary directory. It covers the toolchain version read from .cproject, XPath values
 * read from .project, the empty results when those files are missing, and the destination folder
 * that follows the .info check.
 */
package com.velrator.cdt.projectconverter.ccrx.gnurx.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reads a small CC-RX project that the test writes itself.
 */
class CCRXImportPageUtilitiesTest {

	@TempDir
	Path project;

	/**
	 * Writes the two files the readers need: a .project holding the project name and a .cproject
	 * holding the toolchain version option.
	 */
	private void writeProject() throws IOException {
		Files.writeString(project.resolve(".project"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<projectDescription>\n\t<name>blinky_ccrx</name>\n\t<comment></comment>\n</projectDescription>\n");
		Files.writeString(project.resolve(".cproject"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<cproject>\n"
				+ "\t<storageModule moduleId=\"cdtBuildSystem\" version=\"4.0.0\"/>\n"
				+ "\t<option id=\"com.velrator.cdt.core.toolchain.version\" value=\"v3.01.00\"/>\n</cproject>\n");
	}

	@Test
	void readsTheToolchainVersionAndProjectNameOfTheCcrxProject() throws IOException {
		writeProject();
		String dir = project.toString();
		assertEquals("v3.01.00", CCRXImportPageUtilities.getProjectToolchainversion(dir));
		assertEquals(List.of("blinky_ccrx"), CCRXImportPageUtilities.getInstance()
				.getAttributeValues(dir + "/.project", "/projectDescription/name"));
	}

	@Test
	void missingFilesGiveEmptyAnswers() {
		String dir = project.toString();
		// With no .cproject, the version is an empty string, not null.
		assertEquals("", CCRXImportPageUtilities.getProjectToolchainversion(dir));
		assertTrue(CCRXImportPageUtilities.getInstance().getAttributeValues(dir + "/.project", "/projectDescription/name")
				.isEmpty());
	}

	@Test
	void generatedFilesGoToGenerateOnlyWhereTheProjectHasThatFolder() throws IOException {
		CCRXImportPageUtilities utilities = CCRXImportPageUtilities.getInstance();
		// After infoExists finds no .info, the static destination folder reads src. Once .info and
		// a generate folder exist, the same call switches it to generate.
		assertFalse(utilities.infoExists(project.toString()));
		assertEquals("src", CCRXImportPageUtilities.getDestFolder());

		Files.createDirectory(project.resolve("generate"));
		Files.writeString(project.resolve(".info"), "TOOL_CHAIN=Velrator CCRX Toolchain\n");
		assertTrue(utilities.infoExists(project.toString()));
		assertEquals("generate", CCRXImportPageUtilities.getDestFolder());
	}
}
