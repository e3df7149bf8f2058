/*
 * Round-trips one project through CommonProjectXMLParser: Write_V1_00_XML writes it, and Read_XML
 * reads it back into a fresh parser.
 */
package com.velrator.cdt.commonprojectconversion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommonProjectXMLParserTest {

	@TempDir
	Path dir;

	@Test
	void writtenFileReadsBackItsProjects() throws Exception {
		// The base directory is not compared after reading, since readProject resolves
		// BaseDirectory against the file's folder.
		CommonProject project = new CommonProject("C:/work/app"); //$NON-NLS-1$
		project.SetProjectName("app"); //$NON-NLS-1$
		project.SetToolchainName("CC-RL"); //$NON-NLS-1$
		project.SetDeviceName("R5F100LE"); //$NON-NLS-1$
		project.AddSourceFile("src/main.c"); //$NON-NLS-1$
		// AddBuildMode returns the mode's index, which selects its options set; -g becomes an
		// Option element under the Compile list.
		project.GetOptionSet(project.AddBuildMode("DefaultBuild")).AddCompileOption("-g"); //$NON-NLS-1$ //$NON-NLS-2$
		CommonProjectXMLParser writer = new CommonProjectXMLParser();
		writer.AddProject(project);
		String file = dir.resolve("app.rcpc").toString(); //$NON-NLS-1$

		assertTrue(writer.Write_V1_00_XML(file));
		assertTrue(Files.readString(Path.of(file)).contains("<Option>-g</Option>")); //$NON-NLS-1$

		CommonProjectXMLParser reader = new CommonProjectXMLParser();
		assertTrue(reader.Read_XML(file));
		// Write_V1_00_XML always stamps the root with Version 1.00.
		assertEquals("1.00", reader.GetXMLFileVersion()); //$NON-NLS-1$
		// GetParentProject gives the first Project element, here the only one.
		CommonProject read = reader.GetParentProject();
		assertEquals("app", read.GetProjectName()); //$NON-NLS-1$
		assertEquals("CC-RL", read.GetToolchainName()); //$NON-NLS-1$
		assertEquals("R5F100LE", read.GetDeviceName()); //$NON-NLS-1$
		assertEquals(List.of("src/main.c"), read.GetSourceFiles()); //$NON-NLS-1$
	}
}
