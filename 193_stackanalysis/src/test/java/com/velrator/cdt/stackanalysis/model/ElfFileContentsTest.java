package com.velrator.cdt.stackanalysis.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The tool paths the ELF parser is given for a tool chain's folder and prefix. */
class ElfFileContentsTest {

	@TempDir
	Path dir;

	@Test
	void findsTheRenamedLlvmDemanglerAndReportsAMissingTool() throws Exception {
		Files.createFile(dir.resolve("llvm-cxxfilt")); //$NON-NLS-1$
		ElfFileContents contents = new ElfFileContents();
		ElfFileContents.GNUToolPathProvider provider = contents.new GNUToolPathProvider(contents,
				new org.eclipse.core.runtime.Path(dir.toString()), "llvm-"); //$NON-NLS-1$

		assertEquals(dir.resolve("llvm-cxxfilt").toString(), provider.getExtensionData("c++filt")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("", contents.getErrorMessage()); //$NON-NLS-1$

		assertEquals("", provider.getExtensionData("objdump")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(contents.getErrorMessage().contains("llvm-objdump"), contents.getErrorMessage()); //$NON-NLS-1$
	}
}
