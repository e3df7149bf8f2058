package launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.common.is.service.IServer;
import com.velrator.common.is.service.IntegrationServerHost;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The integration server's project requests, as a client machine sends them: a startup hook takes
 * the server that the host made and calls it on CC-RX projects that it makes (the compiler, the
 * test's scripts, registered on the Toolchains page; one RX device handed in). The compiler and
 * linker scripts log each compile (build folder, source, subcommand file) and link (subcommand
 * file), which is what the checks read; the compiler makes the object, so make finds it up to date.
 */
class IntegrationServerStartTest {

	private static final String COMPILER = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimize"; //$NON-NLS-1$

	@TempDir
	Path dir;

	@Test
	void projectRequestsChangeTheCcrxProject() throws Exception {
		TestBundle bundle = new TestBundle("launch.istest").require("org.eclipse.core.resources", "com.velrator.cdt.core") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.startup(Client.class).classes(TestToolchains.class);
		TestDevices.addDeviceList(bundle, "rx", """
				{ "family": "rx",
				  "devices": {
				    "R5F565NE": { "series": "RX65N", "group": "RX65N", "architecture": "rxv2",
				      "packageVariants": { "DxFP": { "pinCount": 100 } },
				      "toolData": { "com.velrator.cdt.managedbuild.velrator.ccrx": {
				        "attributes": { "cpu": "RX600", "hasFpu": true, "start": "P/0FFE00000" } } } } } }
				"""); //$NON-NLS-1$
		Path log = dir.resolve("tools.log"); //$NON-NLS-1$
		Path ccrx = dir.resolve("ccrx/V3_05_00"); //$NON-NLS-1$
		TestToolchains.script(ccrx.resolve("bin/ccrx"), "echo \"COMPILE $(basename \"$PWD\") $2 $(tr '\\n' ' ' < \"${1#-subcommand=}\")\" >> " + log //$NON-NLS-1$ //$NON-NLS-2$
				+ "\ncase \"$2\" in -*) ;; *) touch \"$(grep -o 'obj_path=\"[^\"]*' \"${1#-subcommand=}\" | cut -d'\"' -f2)/$(basename \"${2%.*}\").obj\";; esac"); //$NON-NLS-1$
		TestToolchains.script(ccrx.resolve("bin/rlink"), "echo \"LINK $(basename \"$PWD\") $(tr '\\n' ' ' < \"${1#-subcommand=}\")\" >> " + log); //$NON-NLS-1$ //$NON-NLS-2$
		TestToolchains.script(ccrx.resolve("bin/lbgrx"), ""); //$NON-NLS-1$
		Files.createDirectories(dir.resolve("external")); //$NON-NLS-1$
		Files.writeString(dir.resolve("external/extra.c"), "int extra;\n"); //$NON-NLS-1$ //$NON-NLS-2$
		String printed = bundle.start(dir, "-Dlaunch.toolchain=" + ccrx + " -Dlaunch.log=" + log + " -Dlaunch.external=" + dir.resolve("external"), 400); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// the CC-RX project made as the first request after the start, on the device's full name
		assertTrue(printed.contains("STEP created true\n"), printed); //$NON-NLS-1$
		// a C++ project's source is compiled and its object linked
		String cpp = step(printed, "cpp built"); //$NON-NLS-1$
		assertTrue(cpp.startsWith("STEP cpp built true") && cpp.contains("COMPILE HardwareDebug ../src/cppdemo.cpp ") //$NON-NLS-1$ //$NON-NLS-2$
				&& cpp.contains("-input=\"./src/cppdemo.obj\""), cpp); //$NON-NLS-1$
		// the optimisation level set by its command, then by its name, reaches the compile line
		String byCommand = step(printed, "optimize by command"); //$NON-NLS-1$
		assertTrue(byCommand.startsWith("STEP optimize by command true") && byCommand.contains("COMPILE HardwareDebug ../src/demo.c ") //$NON-NLS-1$ //$NON-NLS-2$
				&& byCommand.contains(" -optimize=2 "), byCommand); //$NON-NLS-1$
		String byName = step(printed, "optimize by name"); //$NON-NLS-1$
		assertTrue(byName.startsWith("STEP optimize by name true") && byName.contains(" -optimize=max "), byName); //$NON-NLS-1$ //$NON-NLS-2$
		// an excluded source is neither compiled nor linked, and included again it is
		String excluded = step(printed, "excluded"); //$NON-NLS-1$
		assertTrue(excluded.startsWith("STEP excluded true") && excluded.contains("COMPILE HardwareDebug ../src/demo.c ") //$NON-NLS-1$ //$NON-NLS-2$
				&& excluded.contains("LINK HardwareDebug ") && !excluded.contains("main.c") && !excluded.contains("main.obj"), excluded); //$NON-NLS-1$ //$NON-NLS-2$
		String included = step(printed, "included"); //$NON-NLS-1$
		assertTrue(included.startsWith("STEP included true") && included.contains("COMPILE HardwareDebug ../src/main.c ") //$NON-NLS-1$ //$NON-NLS-2$
				&& included.contains("-input=\"./src/main.obj\""), included); //$NON-NLS-1$
		// a linked folder's source is compiled once the folder is included
		String folder = step(printed, "folder included"); //$NON-NLS-1$
		assertTrue(folder.startsWith("STEP folder included true") && folder.contains("extra.c ") && folder.contains("extra.obj"), folder); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// included again, the source entries are as they were: the next build compiles nothing
		String unchanged = step(printed, "folder included again"); //$NON-NLS-1$
		assertTrue(unchanged.startsWith("STEP folder included again true true") && !unchanged.contains("COMPILE"), unchanged); //$NON-NLS-1$ //$NON-NLS-2$
		// a new configuration, a copy of HardwareDebug, is kept in .cproject; built while HardwareDebug is active, it alone
		// is built, into its own folder, with HardwareDebug's compile line
		String copied = step(printed, "configuration"); //$NON-NLS-1$
		assertTrue(copied.startsWith("STEP configuration true [HardwareDebug, MyConfig] true"), copied); //$NON-NLS-1$
		String copyBuilt = step(printed, "copy built"); //$NON-NLS-1$
		assertTrue(copyBuilt.startsWith("STEP copy built true") && copyBuilt.contains("COMPILE MyConfig ../src/demo.c ") //$NON-NLS-1$ //$NON-NLS-2$
				&& !copyBuilt.contains("HardwareDebug"), copyBuilt); //$NON-NLS-1$
		assertEquals(compileLine(folder, "HardwareDebug"), compileLine(copyBuilt, "MyConfig"), copyBuilt); //$NON-NLS-1$ //$NON-NLS-2$
		// cleaning the copy, not the active configuration, removes its objects and keeps HardwareDebug's; rebuilt, it compiles into its own folder
		String cleaned = step(printed, "copy cleaned"); //$NON-NLS-1$
		assertTrue(cleaned.startsWith("STEP copy cleaned true false true"), cleaned); //$NON-NLS-1$
		String rebuilt = step(printed, "copy rebuilt"); //$NON-NLS-1$
		assertTrue(rebuilt.startsWith("STEP copy rebuilt true") && rebuilt.contains("COMPILE MyConfig ../src/demo.c ") //$NON-NLS-1$ //$NON-NLS-2$
				&& !rebuilt.contains("HardwareDebug"), rebuilt); //$NON-NLS-1$
		// rebuilding one file already built compiles it again, and it alone
		String file = step(printed, "file built"); //$NON-NLS-1$
		assertTrue(file.startsWith("STEP file built true") && file.contains("COMPILE HardwareDebug ../src/main.c ") //$NON-NLS-1$ //$NON-NLS-2$
				&& !file.contains("demo.c") && !file.contains("LINK"), file); //$NON-NLS-1$ //$NON-NLS-2$

		// started again: the option and the new configuration are kept
		String restarted = bundle.start(dir, "-Dlaunch.log=" + log, 300); //$NON-NLS-1$
		String again = step(restarted, "restarted"); //$NON-NLS-1$
		assertTrue(again.startsWith("STEP restarted [HardwareDebug, MyConfig] true true") && again.contains("COMPILE MyConfig ../src/demo.c ") //$NON-NLS-1$ //$NON-NLS-2$
				&& again.contains("COMPILE HardwareDebug ../src/demo.c ") && again.contains(" -optimize=max "), again); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(compileLine(again, "HardwareDebug"), compileLine(again, "MyConfig"), again); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(restarted.contains("NullPointerException"), restarted); //$NON-NLS-1$
	}

	/** What the hook printed from the step's line up to the next step. */
	private static String step(String printed, String name) {
		int start = printed.indexOf("STEP " + name + " "); //$NON-NLS-1$ //$NON-NLS-2$
		if (start < 0) {
			return printed;
		}
		int end = printed.indexOf("STEP ", start + 5); //$NON-NLS-1$
		return printed.substring(start, end < 0 ? printed.length() : end);
	}

	/** The subcommand file of demo.c's compile in the build folder, the folder's name in it as CONFIG. */
	private static String compileLine(String printed, String folder) {
		String prefix = "COMPILE " + folder + " ../src/demo.c "; //$NON-NLS-1$ //$NON-NLS-2$
		int start = printed.indexOf(prefix);
		return start < 0 ? null : printed.substring(start + prefix.length(), printed.indexOf('\n', start)).replace(folder, "CONFIG"); //$NON-NLS-1$
	}

	/**
	 * The client: takes the server the host made; on a first start registers the compiler, makes the
	 * projects and sends the requests, printing each reply and what the tools logged since the one
	 * before; started again, rebuilds both configurations.
	 */
	public static class Client implements IStartup {
		private long logged;

		@Override
		public void earlyStartup() {
			try {
				Path log = Path.of(System.getProperty("launch.log")); //$NON-NLS-1$
				logged = Files.exists(log) ? Files.size(log) : 0;
				IServer server = server();
				if (System.getProperty("launch.toolchain") == null) { //$NON-NLS-1$
					step("restarted", Arrays.asList(server.getBuildConfigurationNames("demo")) + " " + server.buildProject("demo", "MyConfig", true, true) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
							+ " " + server.buildProject("demo", "HardwareDebug", true, true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				} else {
					requests(server);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
		}

		private void requests(IServer server) throws Exception {
			System.out.println("REGISTERED " + TestToolchains.register(System.getProperty("launch.toolchain"))); //$NON-NLS-1$ //$NON-NLS-2$
			step("created", server.createProject("demo", settings(false))); //$NON-NLS-1$ //$NON-NLS-2$
			step("cpp created", server.createProject("cppdemo", settings(true))); //$NON-NLS-1$ //$NON-NLS-2$
			step("cpp built", server.build("cppdemo", "HardwareDebug")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo"); //$NON-NLS-1$
			project.getFile("src/main.c").create(new ByteArrayInputStream("int main2;\n".getBytes(StandardCharsets.UTF_8)), true, null); //$NON-NLS-1$ //$NON-NLS-2$
			String main = project.getFile("src/main.c").getLocation().toOSString(); //$NON-NLS-1$
			step("optimize by command", server.setToolOption("demo", "HardwareDebug", "Compiler", COMPILER, "-optimize=2") + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
					+ server.build("demo", "HardwareDebug")); //$NON-NLS-1$ //$NON-NLS-2$
			step("optimize by name", server.setToolOption("demo", "HardwareDebug", "Compiler", COMPILER, "Level Max") + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
					+ server.build("demo", "HardwareDebug")); //$NON-NLS-1$ //$NON-NLS-2$
			step("excluded", server.excludeSourceFile("demo", "HardwareDebug", main) + " " + server.build("demo", "HardwareDebug")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			step("included", server.includeSourceFile("demo", "HardwareDebug", main) + " " + server.build("demo", "HardwareDebug")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			step("folder linked", server.createVirtualFolder("demo", "linked") + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					+ server.createLinkedSourceFile("demo", "linked", Path.of(System.getProperty("launch.external"), "extra.c").toString()) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					+ " " + server.build("demo", "HardwareDebug")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			step("folder included", server.includeSourceFolder("demo", "HardwareDebug", "linked") + " " + server.build("demo", "HardwareDebug")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			step("folder included again", server.includeSourceFolder("demo", "HardwareDebug", "linked") + " " + server.build("demo", "HardwareDebug")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			step("configuration", server.createNewConfiguration("demo", "HardwareDebug", "MyConfig") + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
					+ Arrays.asList(server.getBuildConfigurationNames("demo")) + " " //$NON-NLS-1$ //$NON-NLS-2$
					+ Files.readString(project.getFile(".cproject").getLocation().toFile().toPath()).contains("name=\"MyConfig\"")); //$NON-NLS-1$ //$NON-NLS-2$
			step("copy built", server.build("demo", "MyConfig")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			step("copy cleaned", server.clean("demo", "MyConfig") + " " + built(project, "MyConfig") + " " + built(project, "HardwareDebug")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			step("copy rebuilt", server.buildProject("demo", "MyConfig", true, true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			step("file built", server.buildFile("demo", main, true, true)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		/** True when the configuration's build folder holds demo.c's object. */
		private static boolean built(IProject project, String configuration) {
			return project.getLocation().append(configuration + "/src/demo.obj").toFile().exists(); //$NON-NLS-1$
		}

		private static Map<String, String> settings(boolean cpp) {
			Map<String, String> settings = new HashMap<>(Map.of("device", "R5F565NEDxFP", "toolchainType", "CC-RX", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					"ISSERVER_projectType", "executable")); //$NON-NLS-1$ //$NON-NLS-2$
			if (cpp) {
				settings.put("isCpp", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return settings;
		}

		/** Prints the step's reply and what the tools logged since the step before. */
		private void step(String name, Object reply) throws Exception {
			Path log = Path.of(System.getProperty("launch.log")); //$NON-NLS-1$
			byte[] all = Files.exists(log) ? Files.readAllBytes(log) : new byte[0];
			System.out.println("STEP " + name + " " + reply + "\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ new String(all, (int) Math.min(logged, all.length), (int) Math.max(0, all.length - logged), StandardCharsets.UTF_8));
			logged = all.length;
		}

		/** The server the host made at the start (it keeps it to itself). */
		@SuppressWarnings("unchecked")
		private static IServer server() throws Exception {
			java.lang.reflect.Field field = IntegrationServerHost.class.getDeclaredField("SERVERS"); //$NON-NLS-1$
			field.setAccessible(true);
			List<IServer> servers = (List<IServer>) field.get(null);
			for (int i = 0; i < 600 && servers.isEmpty(); i++) {
				Thread.sleep(100);
			}
			return servers.get(0);
		}
	}
}
