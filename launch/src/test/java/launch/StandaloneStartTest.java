package launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import launch.DdscCliStartTest.Result;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the standalone configurator's command line through the README's start command, as the
 * standalone product (which names the standalone application). The
 * workspace's support area holds two tiny RA packs: an FSP pack (its tooling manifest names the
 * family's software platform) and a pack of another platform. The option errors are reported
 * before the device family check; without an FSP pack a workflow stops at that check.
 */
class StandaloneStartTest {

	/** The standalone product: PlatformUtils.isStandalone() holds under it. */
	private static final String PRODUCT = "com.velrator.cdt.ddsc.standalone.rcp.product"; //$NON-NLS-1$
	/** The application's exit code when it fails. */
	private static final int FAILED = 1;
	private static final String NO_FAMILY = "No device family with installed packs was found."; //$NON-NLS-1$

	/** The folder of the workspace with the packs and of the inputs; shared by the starts. */
	@TempDir
	static Path dir;

	@BeforeAll
	static void installPacks() throws IOException {
		writePack("Velrator.ra_fsp.5.0.0.pack", "ra"); //$NON-NLS-1$ //$NON-NLS-2$
		writePack("Velrator.ra_other.6.0.0.pack", "other"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Writes a pack (its PDSC and tooling manifest) into the RA packs folder of the workspace's support area. */
	private static void writePack(String name, String platform) throws IOException {
		Path packs = Files.createDirectories(dir.resolve("ws/.metadata/.plugins/stubs/supportfiles/CmsisPacksDefault/ra")); //$NON-NLS-1$
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(packs.resolve(name)))) {
			out.putNextEntry(new ZipEntry("pack.pdsc")); //$NON-NLS-1$
			out.write("<package/>".getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
			out.putNextEntry(new ZipEntry("toolingSupport.xml")); //$NON-NLS-1$
			out.write(("<toolingSupport family=\"ra\" platform=\"" + platform + "\"/>").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** Starts the standalone product on the workspace with the arguments; its exit code and what it printed. */
	private static Result runIn(String workspace, String... args) throws Exception {
		List<String> product = new ArrayList<>(List.of("-product", PRODUCT)); //$NON-NLS-1$
		product.addAll(List.of(args));
		return DdscCliStartTest.start(dir, workspace, null, null, product.toArray(String[]::new));
	}

	private static Result run(String... args) throws Exception {
		return runIn("ws", args); //$NON-NLS-1$
	}

	private static void failsWith(String expected, Result r) {
		assertEquals(FAILED, r.exit(), r.printed());
		assertTrue(r.printed().contains(expected), r.printed());
	}

	@Test
	void helpPrintsTheUsage() throws Exception {
		// help wins over the other options given with it, which would otherwise be an error
		Result r = run("--help", "--generate", "--edit"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		assertEquals(0, r.exit(), r.printed());
		assertTrue(r.printed().contains("Usage: rasc [--edit] [OPTIONS] CONFIGURATIONXML"), r.printed()); //$NON-NLS-1$
		assertFalse(r.printed().contains("Only one workflow option may be given."), r.printed()); //$NON-NLS-1$
		// it ran as the product: it keeps the version of the product's bundle in the workspace
		assertTrue(Files.readString(dir.resolve("ws/.metadata/.plugins/org.eclipse.core.runtime/.settings/com.velrator.cdt.ddsc.standalone.prefs")) //$NON-NLS-1$
				.contains("rasc.product.bundle.version=1.0.0")); //$NON-NLS-1$
	}

	@Test
	void fspVersionsListsOnlyThePacksOfTheFamilysSoftwarePlatform() throws Exception {
		Result r = run("--fspversions"); //$NON-NLS-1$

		assertEquals(0, r.exit(), r.printed());
		assertTrue(r.printed().contains("\n5.0.0\n"), r.printed()); //$NON-NLS-1$
		assertFalse(r.printed().contains("6.0.0"), r.printed()); //$NON-NLS-1$
	}

	@Test
	void validateReportsARequiredInterfaceThatNothingProvides() throws Exception {
		Path mdf = Files.writeString(dir.resolve("module.xml"), //$NON-NLS-1$
				"<raModuleDescription><module id=\"m\"><requires interface=\"if.none\"/><provides interface=\"if.m\"/></module>" //$NON-NLS-1$
						+ "<module id=\"n\"><requires interface=\"if.m\"/></module></raModuleDescription>"); //$NON-NLS-1$

		Result r = run("--validate", "5.0.0", mdf.toString(), "ra"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		assertEquals(0, r.exit(), r.printed());
		assertTrue(r.printed().contains("Module description file: "), r.printed()); //$NON-NLS-1$
		// the interface that module m provides satisfies module n
		assertTrue(r.printed().contains("ERROR Invalid reference if.none at line"), r.printed()); //$NON-NLS-1$
		assertFalse(r.printed().contains("Invalid reference if.m"), r.printed()); //$NON-NLS-1$
	}

	@Test
	void generateReadsTheConfigurationThenReportsTheMissingThreadsContext() throws Exception {
		Path project = Files.createDirectories(dir.resolve("blinky")); //$NON-NLS-1$
		Path configuration = Files.writeString(project.resolve("configuration.xml"), //$NON-NLS-1$
				"<raConfiguration version=\"5\"><generalSettings><option key=\"#FSPVersion#\" value=\"5.0.0\"/>" //$NON-NLS-1$
						+ "<option key=\"#TargetName#\" value=\"R7FA\"/><option key=\"Core\" value=\"CM4\"/></generalSettings></raConfiguration>"); //$NON-NLS-1$

		// the compiler is given, so the configuration's toolchain is not read; the packs hold no
		// module descriptions, so the configuration has no HAL threads context to export
		failsWith("Project content generation failed: Error generating project content", //$NON-NLS-1$
				run("--generate", "--compiler", "GCC", configuration.toString())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	void withoutAnFspPackAWorkflowStopsAtTheDeviceFamilyCheck() throws Exception {
		failsWith(NO_FAMILY, runIn("empty", "--help")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void wrongOptionsAreReportedBeforeAnythingRuns() throws Exception {
		Result r = runIn("empty", "--generate", "--bogus", "configuration.xml"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		failsWith("Unrecognized option: --bogus", r); //$NON-NLS-1$
		assertFalse(r.printed().contains(NO_FAMILY), r.printed());
	}

	@Test
	void theDaemonAnswersItsRpcClientUntilTheClientShutsItDown() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Path out = dir.resolve("daemon.txt"); //$NON-NLS-1$
		Process daemon = new ProcessBuilder("python3", "start.py", "-data", dir.resolve("ws").toString(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"-product", PRODUCT, "--daemon", "--port", String.valueOf(port)) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.redirectErrorStream(true).redirectOutput(out.toFile()).start();
		try {
			// the daemon prints the client's command line with the port it listens on
			String started = "--port " + port + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
			for (int i = 0; i < 240 && daemon.isAlive() && !Files.readString(out).contains(started); i++) {
				Thread.sleep(500);
			}
			assertTrue(Files.readString(out).contains(started), Files.readString(out));

			Result ping = client("--port", String.valueOf(port), "--ping"); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals(0, ping.exit(), ping.printed());
			assertTrue(ping.printed().contains("The daemon responded to ping."), ping.printed()); //$NON-NLS-1$
			failsWith("Error: no valid port number was given.", client("--ping", "--port")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			Result shutdown = client("--port", String.valueOf(port), "--shutdown"); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals(0, shutdown.exit(), shutdown.printed());
			assertTrue(daemon.waitFor(60, TimeUnit.SECONDS), "the daemon ended"); //$NON-NLS-1$
			assertEquals(0, daemon.exitValue(), Files.readString(out));
			assertTrue(Files.readString(out).contains("The daemon has exited."), Files.readString(out)); //$NON-NLS-1$
		} finally {
			daemon.descendants().forEach(ProcessHandle::destroyForcibly);
			daemon.destroyForcibly();
		}
	}

	/** Runs the RPC client on the standalone part's jar and the framework's jar (for its messages). */
	private static Result client(String... args) throws Exception {
		String classpath = Stream.of(Files.readString(Path.of("target/bundles.txt")).strip().split(File.pathSeparator)) //$NON-NLS-1$
				.filter(jar -> jar.contains("086_standalone") || jar.contains("org.eclipse.osgi-")) //$NON-NLS-1$ //$NON-NLS-2$
				.collect(Collectors.joining(File.pathSeparator));
		List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"-cp", classpath, "com.velrator.cdt.ddsc.standalone.StandaloneRpcClient")); //$NON-NLS-1$ //$NON-NLS-2$
		cmd.addAll(List.of(args));
		Path out = dir.resolve("client.txt"); //$NON-NLS-1$
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out.toFile()).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS), "the client ended"); //$NON-NLS-1$
		return new Result(p.exitValue(), Files.readString(out, StandardCharsets.UTF_8));
	}
}
