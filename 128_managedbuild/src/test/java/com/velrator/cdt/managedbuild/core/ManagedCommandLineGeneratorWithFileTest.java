/*
 * Checks that ManagedCommandLineGeneratorWithFile moves everything after ${COMMAND} into an option
 * file named after the output plus ".in". The tool is then called as the command followed by @ and
 * the quoted file name. A pattern without ${COMMAND} gives a plain command line info.
 */
package com.velrator.cdt.managedbuild.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.junit.jupiter.api.Test;

class ManagedCommandLineGeneratorWithFileTest {

	private final ManagedCommandLineGeneratorWithFile generator = new ManagedCommandLineGeneratorWithFile();

	@Test
	void movesEverythingAfterTheCommandIntoAnOptionFile() {
		IManagedCommandLineInfo info = generator.generateCommandLineInfo(null, "ccrl", new String[] { "-g", "-O2" },
			"-o", "", "main.obj", new String[] { "main.c" }, "${COMMAND} ${FLAGS} ${OUTPUT_FLAG}${OUTPUT} ${INPUTS}");

		assertTrue(info instanceof IManagedCommandLineInfoWithFile);
		IManagedCommandLineInfoWithFile withFile = (IManagedCommandLineInfoWithFile) info;
		assertEquals("main.obj.in", withFile.getOptionFileName());
		assertEquals("ccrl @\"main.obj.in\"", withFile.getToolCommandLine());
		// ${OUTPUT_FLAG}${OUTPUT} sit side by side in the pattern, so "-o" and "main.obj" join
		// without a space; the input is quoted.
		assertEquals("-g -O2 -omain.obj \"main.c\"", withFile.getOptionFileContents());
		// getCommandLine still gives the full line as if no option file were used.
		assertEquals("ccrl -g -O2 -omain.obj \"main.c\"", withFile.getCommandLine());
	}

	@Test
	void keepsThePlainCommandLineWithoutACommandVariable() {
		IManagedCommandLineInfo info = generator.generateCommandLineInfo(null, "ccrl", new String[] { "-g" }, "-o", "",
			"main.obj", new String[] { "main.c" }, "ccrl ${FLAGS} ${INPUTS}");

		// The pattern starts with literal "ccrl", not ${COMMAND}, so no option file is made.
		assertFalse(info instanceof IManagedCommandLineInfoWithFile);
		assertEquals("ccrl -g \"main.c\"", info.getCommandLine());
	}
}
