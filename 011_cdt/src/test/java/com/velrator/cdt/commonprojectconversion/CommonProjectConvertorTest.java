/*
 * Checks CommonProjectConvertor on common project files written to a temporary folder (project
 * names, parent project, creator text, source files and version support), plus its tool id prefix
 * lookup.
 */
package com.velrator.cdt.commonprojectconversion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommonProjectConvertorTest {

	@TempDir
	Path dir;

	/**
	 * Every call rewrites the same project.rcpc, so each write replaces the previous content.
	 */
	private Path write(String xml) throws Exception {
		Path file = dir.resolve("project.rcpc");
		Files.write(file, xml.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	void loadsProjectsOfCommonProjectFile() throws Exception {
		// The first project carries two backslashed source paths; the second, sub, has no
		// attributes or children.
		Path file = write("<CommonProjectFile Version=\"1.00\"><Creator Name=\"Tool\" Version=\"2.1\"/>"
				+ "<Project Name=\"main\" BaseDirectory=\"..\\main\"><File>src\\a.c</File><File>src\\b.c</File></Project>"
				+ "<Project Name=\"sub\"/></CommonProjectFile>");
		CommonProjectConvertor convertor = new CommonProjectConvertor();

		assertTrue(convertor.LoadCommonProjectFile(file.toString()));
		assertEquals(List.of("main", "sub"), convertor.getProjectNames());
		assertEquals("main", convertor.getParentProjectName());
		// Creator name and version are joined as "Name: Version".
		assertEquals("Tool: 2.1", convertor.getCreator());
		assertEquals(2, convertor.getSourceFiles("main").size());
		assertTrue(convertor.isVersionSupported());
	}

	@Test
	void rejectsMissingFileMalformedXmlAndOldVersion() throws Exception {
		CommonProjectConvertor convertor = new CommonProjectConvertor();
		assertFalse(convertor.LoadCommonProjectFile(null));
		assertFalse(convertor.LoadCommonProjectFile(dir.resolve("none.rcpc").toString()));
		// A truncated document; after these three failures no project names remain.
		assertFalse(convertor.LoadCommonProjectFile(write("<CommonProjectFile").toString()));
		assertTrue(convertor.getProjectNames().isEmpty());

		// A well-formed file with version 0.90 still loads, but is then reported as unsupported.
		assertTrue(convertor.LoadCommonProjectFile(write("<CommonProjectFile Version=\"0.90\"/>").toString()));
		assertFalse(convertor.isVersionSupported());
	}

	@Test
	void toolBasicIdTakesFirstMatchingPrefix() {
		// "com.velrator.cdt.rx" is also a prefix of the lowercased id, yet rxc is returned; the
		// uppercase RXC still matches.
		assertEquals("com.velrator.cdt.rxc", CommonProjectConvertor.getToolBasicId("com.velrator.cdt.RXC.compiler"));
		assertEquals("com.velrator.cdt.rx", CommonProjectConvertor.getToolBasicId("com.velrator.cdt.rx.linker"));
		assertEquals("", CommonProjectConvertor.getToolBasicId(null));
	}
}
