package launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the standalone configurator's command line through the README's start command. The launch
 * holds no FSP packs, so a workflow whose options parse stops at the device family check; the
 * option errors are reported before it.
 */
class StandaloneStartTest {

	private static final String APPLICATION = "com.velrator.cdt.ddsc.standalone.application"; //$NON-NLS-1$
	/** The application's exit code when it fails. */
	private static final int FAILED = 1;
	private static final String NO_FAMILY = "No device family with installed packs was found."; //$NON-NLS-1$

	@TempDir
	Path dir;

	private record Result(int exit, String printed) {
	}

	/** Starts the program with the standalone application and arguments; its exit code and what it printed. */
	private Result run(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of("python3", "start.py", "-data", dir.resolve("ws").toString(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"-application", APPLICATION)); //$NON-NLS-1$
		cmd.addAll(List.of(args));
		Path out = dir.resolve("out.txt"); //$NON-NLS-1$
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out.toFile()).start();
		assertTrue(p.waitFor(120, TimeUnit.SECONDS), "the application ended"); //$NON-NLS-1$
		return new Result(p.exitValue(), Files.readString(out, StandardCharsets.UTF_8));
	}

	private static void failsWith(String expected, Result r) {
		assertEquals(FAILED, r.exit(), r.printed());
		assertTrue(r.printed().contains(expected), r.printed());
	}

	@Test
	void generateNeedsAnInstalledDeviceFamily() throws Exception {
		Path project = Files.createDirectories(dir.resolve("blinky")); //$NON-NLS-1$
		Path configuration = Files.writeString(project.resolve("configuration.xml"), "<raConfiguration version=\"5\"/>"); //$NON-NLS-1$ //$NON-NLS-2$

		// the compiler is given, so the configuration's toolchain is not read
		failsWith(NO_FAMILY, run("--generate", "--compiler", "GCC", configuration.toString())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertFalse(Files.exists(project.resolve("src")), "nothing was generated"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void validateNeedsAnInstalledDeviceFamily() throws Exception {
		Path mdf = Files.writeString(dir.resolve("module.xml"), "<module/>"); //$NON-NLS-1$ //$NON-NLS-2$

		failsWith(NO_FAMILY, run("--validate", "5.0.0", mdf.toString(), "ra")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	void helpIsParsedThenStopsAtTheDeviceFamilyCheck() throws Exception {
		// help wins over the other options given with it, which would otherwise be an error
		Result r = run("--help", "--generate", "--edit"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		failsWith(NO_FAMILY, r);
		assertFalse(r.printed().contains("Only one workflow option may be given."), r.printed()); //$NON-NLS-1$
	}

	@Test
	void wrongOptionsAreReportedBeforeAnythingRuns() throws Exception {
		Result r = run("--generate", "--bogus", "configuration.xml"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		failsWith("Unrecognized option: --bogus", r); //$NON-NLS-1$
		assertFalse(r.printed().contains(NO_FAMILY), r.printed());
	}
}
