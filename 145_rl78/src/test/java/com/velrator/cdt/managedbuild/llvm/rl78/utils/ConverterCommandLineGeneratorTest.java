/*
 * Checks the command line that the RL78 converter generator builds from a command, flags, output
 * parts and a pattern of ${...} placeholders.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.junit.jupiter.api.Test;

class ConverterCommandLineGeneratorTest {

	@Test
	void quotedElfFlagsBecomeUnquotedInputs() {
		// The quoted flag is taken out of the flags and becomes the only input, without its
		// quotes. The inputs array passed in does not appear in the result.
		IManagedCommandLineInfo info = new ConverterCommandLineGenerator().generateCommandLineInfo(null, "objcopy",
				new String[] { "-O", "\"app.elf\"", "srec" }, "-o", "out/", "app.mot", new String[] { "ignored.o" },
				"${COMMAND} ${FLAGS} ${OUTPUT_FLAG} ${OUTPUT_PREFIX}${OUTPUT} ${INPUTS}");

		assertEquals("objcopy -O srec -o out/app.mot app.elf", info.getCommandLine());
		assertEquals("-O srec", info.getFlags());
		assertEquals("app.elf", info.getInputs());
	}

	@Test
	void prefixedOutputTokensAreNotSplitByOutput() {
		// The output flag, prefix and name share one pattern token, so they come out joined with
		// no spaces: -op_x.
		IManagedCommandLineInfo info = new ConverterCommandLineGenerator().generateCommandLineInfo(null, "cc",
				new String[0], "-o", "p_", "x", new String[0], "${COMMAND} ${OUTPUT_FLAG}${OUTPUT_PREFIX}${OUTPUT}");

		assertEquals("cc -op_x", info.getCommandLine());
	}
}
