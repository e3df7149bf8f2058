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
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the configurator's command line through the README's start command: the commands of the
 * command line platform's application (packs and generate, in both their forms, and project import) and the projects'
 * command line application, on inputs written here.
 */
class DdscCliStartTest {

	/** The command line platform's application, which runs the registered command handlers. */
	private static final String COMMANDS = "com.velrator.platform.cli.cliapplication"; //$NON-NLS-1$
	/** The projects' command line (FSP and toolchain versions). */
	private static final String PROJECTS = "com.velrator.cdt.ddsc.cli"; //$NON-NLS-1$
	/** The exit code of a command that fails (-1). */
	private static final int FAILED = 255;

	@TempDir
	Path dir;

	record Result(int exit, String printed) {
	}

	/**
	 * Starts the program on the workspace dir/workspace (with these Java options) with the application
	 * (null: what the arguments name) and arguments; its exit code and what it printed.
	 */
	static Result start(Path dir, String workspace, String javaOptions, String application, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of("python3", "start.py", "-data", dir.resolve(workspace).toString())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (application != null) {
			cmd.addAll(List.of("-application", application)); //$NON-NLS-1$
		}
		cmd.addAll(List.of(args));
		Path out = dir.resolve("out.txt"); //$NON-NLS-1$
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out.toFile());
		if (javaOptions != null) {
			pb.environment().put("JAVA_TOOL_OPTIONS", javaOptions); //$NON-NLS-1$
		}
		Process p = pb.start();
		assertTrue(p.waitFor(120, TimeUnit.SECONDS), "the application ended"); //$NON-NLS-1$
		return new Result(p.exitValue(), Files.readString(out, StandardCharsets.UTF_8));
	}

	private Result run(String application, String... args) throws Exception {
		return start(dir, "ws", null, application, args); //$NON-NLS-1$
	}

	/** Runs a command that must fail, and checks what it printed. */
	private Result fails(String expected, String... args) throws Exception {
		Result r = run(COMMANDS, args);
		assertEquals(FAILED, r.exit(), r.printed());
		assertTrue(r.printed().contains(expected), r.printed());
		return r;
	}

	private Path supportArea() {
		return dir.resolve("ws/.metadata/.plugins/stubs/supportfiles"); //$NON-NLS-1$
	}

	@Test
	void packsInfoListsTheCatalogsPacksOfTheFamily() throws Exception {
		Path catalog = dir.resolve("catalog.json"); //$NON-NLS-1$
		Files.writeString(catalog, """
				{"packages": {
				  "a": {"name": "fsp_ra_9", "downloadInfo": {"uri": "https://packs.example/ra9.zip"},
				        "attributes": {"com.velrator.fsp.family": "ra", "com.velrator.fsp.version": "9.0.0"}},
				  "b": {"name": "fsp_ra_hidden", "downloadInfo": {"uri": "https://packs.example/hidden.zip"}, "filter": "userSelectable=false",
				        "attributes": {"com.velrator.fsp.family": "ra", "com.velrator.fsp.version": "8.0.0"}},
				  "c": {"name": "fsp_rzn_2", "downloadInfo": {"uri": "https://packs.example/rzn2.zip"},
				        "attributes": {"com.velrator.fsp.family": "rzn", "com.velrator.fsp.version": "2.0.0"}}}}
				"""); //$NON-NLS-1$

		Result r = start(dir, "ws", "-Dvelrator.fsp.catalog=" + catalog.toUri(), COMMANDS, "packs", "info", "--devicefamily", "ra"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

		assertEquals(0, r.exit(), r.printed());
		// nothing is installed; the family's selectable pack is listed, the hidden one and the other family's are not
		assertTrue(r.printed().contains("Installed packs:\n(none)\nAvailable packs:\n- RA\n + fsp_ra_9: https://packs.example/ra9.zip\n"), //$NON-NLS-1$
				r.printed());
		assertFalse(r.printed().contains("hidden"), r.printed()); //$NON-NLS-1$
		assertFalse(r.printed().contains("rzn"), r.printed()); //$NON-NLS-1$
	}

	@Test
	void packsInstallExtractsTheArchiveIntoTheSupportArea() throws Exception {
		Path zip = dir.resolve("packs.zip"); //$NON-NLS-1$
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("fsp/readme.txt")); //$NON-NLS-1$
			out.write("pack".getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
			out.putNextEntry(new ZipEntry("../outside.txt")); //$NON-NLS-1$
			out.write("escape".getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		}

		Result r = run(COMMANDS, "packs", "install", "--packslocation", zip.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		assertEquals(0, r.exit(), r.printed());
		assertEquals("pack", Files.readString(supportArea().resolve("fsp/readme.txt"))); //$NON-NLS-1$ //$NON-NLS-2$
		// an entry leading out of the support area is not extracted
		assertFalse(Files.exists(supportArea().resolveSibling("outside.txt"))); //$NON-NLS-1$

		// from a URL: downloaded into the download area, then extracted
		Files.delete(supportArea().resolve("fsp/readme.txt")); //$NON-NLS-1$
		r = run(COMMANDS, "packs", "install", "--packsurl", zip.toUri().toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		assertEquals(0, r.exit(), r.printed());
		assertTrue(Files.exists(dir.resolve("ws/.metadata/.plugins/stubs/downloads/packs.zip"))); //$NON-NLS-1$
		assertEquals("pack", Files.readString(supportArea().resolve("fsp/readme.txt"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void packsExtractRunsInBothForms() throws Exception {
		Path target = dir.resolve("extracted"); //$NON-NLS-1$

		assertEquals(0, run(COMMANDS, "packs", "extract", "--extractlocation", target.toString()).exit()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(0, run(COMMANDS, "--extractsupportfiles", target.toString(), "--devicefamily", "ra").exit()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	void generateCommandsReportWhatTheirProjectLacks() throws Exception {
		Path project = Files.createDirectories(dir.resolve("blinky")); //$NON-NLS-1$
		String configuration = Files.writeString(project.resolve("configuration.xml"), "<raConfiguration version=\"5\"/>").toString(); //$NON-NLS-1$ //$NON-NLS-2$
		String missing = dir.resolve("none/configuration.xml").toString(); //$NON-NLS-1$
		String noExe = project.resolve("none.elf").toString(); //$NON-NLS-1$

		fails("Configuration file not found: " + missing, "generate", "project-content", "--configuration", missing); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		fails("Configuration file not found: " + missing, "--generate", missing); //$NON-NLS-1$ //$NON-NLS-2$
		Result r = fails("Executable file not found: " + noExe, "generate", "smart-bundle", "--configuration", configuration, "--executablefile", noExe); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// the parts' SLF4J loggers reach the log
		assertTrue(r.printed().contains("WARN com.velrator.cdt.ddsc.internal.ddsccommon.utils.PlatformUtils - generateSmartBundleCmd took"), r.printed()); //$NON-NLS-1$
		fails("Executable file not found: " + noExe, "--gensmartbundle", configuration, noExe); //$NON-NLS-1$ //$NON-NLS-2$
		fails("Executable file not found: " + noExe, "generate", "smart-bundle-partition", "--configuration", configuration, "--executablefile", noExe); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		fails("Executable file not found: " + noExe, "--gensmartbundleandpartition", configuration, noExe); //$NON-NLS-1$ //$NON-NLS-2$
		fails("is not a solution project", "generate", "solution-bundle", "--configuration", configuration); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		fails("is not a solution project", "--gensolutionbundle", configuration); //$NON-NLS-1$ //$NON-NLS-2$
		fails("Configuration file not found: " + missing, "generate", "partition", "--configuration", missing, "--executablefile", noExe); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		fails("No executable file is given.", "--partition", configuration); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void wrongArgumentsAreReported() throws Exception {
		fails("Unrecognized option: --bogus", "packs", "info", "--bogus"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		fails("Unknown device family: nosuch", "generate", "project-content", "--configuration", "c.xml", "--devicefamily", "nosuch"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		// a packs URL that is no absolute URI: the command reports a download error and fails
		fails("The packs could not be downloaded.", "packs", "install", "--packsurl", "packs.zip"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

		Result help = run(COMMANDS, "generate", "project-content", "--help"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(0, help.exit(), help.printed());
		assertTrue(help.printed().contains("Usage: generate project-content --configuration <CONFIGURATIONXML>"), help.printed()); //$NON-NLS-1$
	}

	@Test
	void projectImportOfAFolderGoesOnPastAFailedProject() throws Exception {
		Path projects = dir.resolve("projects"); //$NON-NLS-1$
		Files.writeString(Files.createDirectories(projects.resolve("broken")).resolve(".project"), "no description"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Files.writeString(Files.createDirectories(projects.resolve("good")).resolve(".project"), //$NON-NLS-1$ //$NON-NLS-2$
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><projectDescription><name>good</name></projectDescription>"); //$NON-NLS-1$

		// the unreadable description fails its own folder only: the good project is imported all the same
		fails("Failed to import project from directory '", "project", "import", "-all", projects.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertTrue(Files.isDirectory(dir.resolve("ws/.metadata/.plugins/org.eclipse.core.resources/.projects/good"))); //$NON-NLS-1$
		// the folder is required
		fails("Missing the <directory path>", "project", "import", "-all"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	@Test
	void theProjectsCommandLineChecksItsOperationsBeforeRunningThem() throws Exception {
		Result r = run(PROJECTS, "--help"); //$NON-NLS-1$
		assertEquals(0, r.exit(), r.printed());
		assertTrue(r.printed().contains("-data <workspace> -application com.velrator.cdt.ddsc.cli"), r.printed()); //$NON-NLS-1$
		assertTrue(r.printed().contains("--changeFspVersion"), r.printed()); //$NON-NLS-1$

		r = run(PROJECTS, "--changeFspVersion", "--projectName", "nosuch"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(FAILED, r.exit(), r.printed());
		assertTrue(r.printed().contains("Error: nosuch: The project does not exist."), r.printed()); //$NON-NLS-1$

		r = run(PROJECTS, "--changeToolchainVersion", "--toolchainType", "nosuch"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(FAILED, r.exit(), r.printed());
		assertTrue(r.printed().contains("Error: The toolchain nosuch is not supported."), r.printed()); //$NON-NLS-1$

		r = run(PROJECTS, "--changeFspVersion", "--bogus"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(FAILED, r.exit(), r.printed());
		assertTrue(r.printed().contains("Error: Unrecognized option: --bogus"), r.printed()); //$NON-NLS-1$
		assertTrue(r.printed().contains("Usage:"), r.printed()); //$NON-NLS-1$

		// an empty workspace: nothing to change
		r = run(PROJECTS, "--changeFspVersion"); //$NON-NLS-1$
		assertEquals(0, r.exit(), r.printed());
	}
}
