/*
 * Checks how StandaloneCommandLineOptions.parseCommandLine turns arguments into options: the
 * chosen workflow, the project paths derived from the configuration file, the positional arguments
 * of validate, the precedence of help and the exact messages for rejected command lines. The parse
 * helper returns the parsed options and error returns the message of the StandaloneOptionException
 * thrown instead. The last test writes a real configuration file to show where the compiler comes
 * from when none is given.
 */
package com.velrator.cdt.ddsc.standalone.internal.options;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.standalone.internal.options.ICommandLineOptions.Workflow;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StandaloneCommandLineOptionsTest {

	/**
	 * JUnit puts a new temporary folder here for each test; configuration paths are built under
	 * it.
	 */
	@TempDir
	Path dir;

	private static StandaloneCommandLineOptions parse(String... args) throws StandaloneOptionException {
		return (StandaloneCommandLineOptions) StandaloneCommandLineOptions.parseCommandLine(args);
	}

	/**
	 * Fails the test if parsing succeeds or throws another type; otherwise yields only the
	 * message, so the tests compare texts.
	 */
	private static String error(String... args) {
		return assertThrows(StandaloneOptionException.class, () -> parse(args)).getMessage();
	}

	@Test
	void generateTakesItsProjectFromTheConfigurationFolder() throws Exception {
		// The file is never created; every expected path follows from its location:
		// dir/blinky/configuration.xml gives project blinky, folder dir/blinky and build info
		// dir/blinky/buildinfo.ipcf.
		Path config = dir.resolve("blinky/configuration.xml");

		// With --compiler given, the missing configuration file is not read for a toolchain.
		StandaloneCommandLineOptions options = parse("--generate", "--compiler", "GCC", config.toString());

		assertEquals(Workflow.GENERATE, options.getWorkflow());
		assertEquals(config.toString(), options.getConfigurationFile().toOSString());
		assertEquals("blinky", options.getProjectName());
		assertEquals(dir.resolve("blinky").toString(), options.getProjectDir().toOSString());
		assertEquals(dir.resolve("blinky/buildinfo.ipcf").toString(), options.getBuildInfoFile().toOSString());
		assertEquals("src", options.getUserSrcDirName().toString());
		assertEquals(CompilerType.GCC, options.getCompilerType());
		assertFalse(options.isSolutionProject());
	}

	@Test
	void validateTakesTheFspVersionTheFilesAndTheFamilyLast() throws Exception {
		// The first positional argument is the FSP version and the last the device family;
		// everything between is an MDF file, kept in order.
		StandaloneCommandLineOptions options = parse("--validate", "5.0.0", "a.xml", "b.xml", "ra");

		assertEquals(Workflow.VALIDATE, options.getWorkflow());
		assertEquals("5.0.0", options.getFspVersion());
		assertEquals("ra", options.getDeviceFamily());
		assertEquals(List.of("a.xml", "b.xml"), options.getMdfFiles().stream().map(Object::toString).toList());
	}

	@Test
	void helpWinsOverTheOtherOptionsAndKeepsTheUsage() throws Exception {
		// Given alone, two workflow options or two configuration files are errors, as the next
		// test shows; with --help the parse still succeeds.
		StandaloneCommandLineOptions options = parse("--help", "--generate", "--edit", "a.xml", "b.xml");

		assertEquals(Workflow.HELP, options.getWorkflow());
		assertTrue(options.getHelpContent().startsWith("\nUsage: rasc [--edit] [OPTIONS] CONFIGURATIONXML"),
				options.getHelpContent());
		assertTrue(options.getHelpContent().contains("--validate"), options.getHelpContent());
	}

	@Test
	void wrongCommandLinesAreRejected() throws Exception {
		assertEquals("Unrecognized option: --bogus", error("--bogus"));
		// A missing configuration file is flagged on the exception as well as in its message, so
		// callers can tell it apart from other errors.
		StandaloneOptionException noConfig = assertThrows(StandaloneOptionException.class, () -> parse("--generate"));
		assertTrue(noConfig.missingConfigFile());
		assertTrue(noConfig.getMessage().startsWith("Error: no configuration file was given."), noConfig.getMessage());
		// --gensmartbundle needs an executable in addition to the configuration file.
		assertTrue(error("--gensmartbundle", "c.xml").startsWith("Error: no executable file was given."));

		// The first surplus argument is the one named.
		assertEquals("Too many arguments: b.xml", error("--generate", "a.xml", "b.xml"));
		assertEquals("Only one workflow option may be given.", error("--generate", "--edit", "a.xml"));
		assertEquals("--daemon takes no arguments.", error("--daemon", "x"));
		assertEquals("Option --srcdir cannot be used with --ping.", error("--ping", "--srcdir", "s"));
		// Both a non-number and a number above the largest TCP port, 65535, are reported with the
		// text as given.
		assertEquals("Invalid port number: abc", error("--daemon", "--port", "abc"));
		assertEquals("Invalid port number: 70000", error("--daemon", "--port", "70000"));
		assertEquals("--keepfiles and --nokeepfiles cannot be used together.", error("--keepfiles", "--nokeepfiles", "a.xml"));
		assertEquals("The path for --srcdir must be relative: /src", error("--generate", "--srcdir", "/src", "a.xml"));
		assertTrue(error("--generate", "--compiler", "NOPE", "a.xml").startsWith("Unknown compiler: NOPE. Known compilers: GCC, IAR"));
		// An SDM file alone is not enough for --applysdm.
		assertEquals("--applysdm requires --softwarecomponentsfile SOFTWARECOMPONENTSFILE.",
				error("--applysdm", "--sdmfile", "s.sdm", "a.xml"));
	}

	@Test
	void withoutACompilerTheConfigurationMustNameAKnownToolchain() throws Exception {
		// The file exists but names no toolchain, so compiler detection has nothing to match.
		Path config = Files.writeString(Files.createDirectories(dir.resolve("blinky")).resolve("configuration.xml"),
				"<raConfiguration version=\"5\"/>");

		// With no --compiler, an existing configuration file must select a known toolchain.
		assertEquals("The configuration file selects no known toolchain.", error("--generate", config.toString()));
		// a configuration not there yet takes the default compiler
		assertEquals(CompilerType.ARMv6, parse("--generate", dir.resolve("new/configuration.xml").toString()).getCompilerType());
	}
}
