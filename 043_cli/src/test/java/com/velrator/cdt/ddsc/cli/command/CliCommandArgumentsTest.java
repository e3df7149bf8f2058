/*
 * Exercises command argument checks that fail before platform services are needed, expecting exit
 * code -1 and exact messages, and checks the order of the help options. A recording console
 * captures every printed line for comparison.
 */
package com.velrator.cdt.ddsc.cli.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.cli.command.rasc.RascContentGenCommand;
import com.velrator.cdt.ddsc.cli.command.rasc.RascPacksExtractCommand;
import com.velrator.cdt.ddsc.cli.command.rasc.RascPartitionGenCommand;
import com.velrator.platform.cli.ISystemConsoleWrapper;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The argument handling the command line commands rest on, up to the point where the platform's
 * device families, packs or log would be needed (parse errors are logged: DdscCliStartTest runs those).
 */
class CliCommandArgumentsTest {

	/** The lines a command prints. */
	private static class Console implements ISystemConsoleWrapper {
		/**
		 * Standard and error output share this one list in call order, so the tests check the text
		 * but not which stream it went to.
		 */
		final List<String> lines = new ArrayList<>();

		@Override
		public void println(String text) {
			lines.add(text);
		}

		@Override
		public void printf(String format, Object... args) {
			// Only the format string is kept and the arguments are dropped, so formatted output is
			// compared against the unfilled format.
			lines.add(format);
		}

		@Override
		public void errorln(String text) {
			lines.add(text);
		}

		@Override
		public void errorf(String format, Object... args) {
			lines.add(format);
		}
	}

	/**
	 * JUnit supplies a fresh directory for each test. "proj" is never created under it, so the
	 * paths built below do not exist.
	 */
	@TempDir
	Path dir;

	private final Console console = new Console();

	@Test
	void contentGenerationReportsAConfigurationFileThatIsNotThere() {
		String missing = dir.resolve("proj/configuration.xml").toString();

		int exit = new ContentGenCommand().execute(console, new String[] { "--configuration", missing });

		assertEquals(-1, exit);
		assertEquals(List.of("Configuration file not found: " + missing), console.lines);
	}

	@Test
	void theRascFormTakesTheConfigurationFromItsFirstArgument() {
		String missing = dir.resolve("proj/configuration.xml").toString();

		// The Rasc form reads the configuration from its first positional argument; the extra
		// argument does not change the outcome.
		assertEquals(-1, new RascContentGenCommand().execute(console, new String[] { missing, "ignored" }));
		assertEquals(List.of("Configuration file not found: " + missing), console.lines);
	}

	@Test
	void theRascFormsRequireTheirPositionalArguments() {
		assertEquals(-1, new RascContentGenCommand().execute(console, new String[0]));
		assertEquals(-1, new RascPacksExtractCommand().execute(console, new String[0]));
		// the configuration alone: the executable is missing
		assertEquals(-1, new RascPartitionGenCommand().execute(console, new String[] { dir.resolve("configuration.xml").toString() }));

		// The console is shared, so the messages of the three commands accumulate in call order.
		assertEquals(List.of("No configuration file is given.", "No extract location is given.", "No executable file is given."),
				console.lines);
	}

	@Test
	void packsInstallRejectsBothAUrlAndALocation() {
		int exit = new PacksInstallCommand().execute(console, new String[] { "--packsurl", "file:/packs.zip", "--packslocation", "packs.zip" });

		assertEquals(-1, exit);
		assertEquals(List.of("Give either a packs URL or a packs location, not both."), console.lines);
	}

	@Test
	void helpListsTheOptionsInTheOrderTheCommandDeclaresThem() {
		new ContentGenCommand().printHelp(console);

		String help = String.join("\n", console.lines);
		// strip drops any leading blank lines before the usage line.
		assertTrue(help.strip().startsWith("Usage: generate project-content"), help);
		int configuration = help.indexOf("--configuration <CONFIGURATIONXML>");
		int family = help.indexOf("--devicefamily <FAMILYID>");
		int toolchain = help.indexOf("--toolchainversion <VERSION>");
		// The strict ordering also proves that each later option was found, since an index of -1
		// would fail the comparison.
		assertTrue(0 < configuration && configuration < family && family < toolchain, help);
	}
}
