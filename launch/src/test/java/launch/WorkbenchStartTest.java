package launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Starts the IDE workbench through the README's start command (under Xvfb): its product's splash
 * handler draws on the splash, the parts resolve, their DS components run; then closes it again.
 */
class WorkbenchStartTest {

	private static final Pattern BUNDLE = Pattern.compile("^\\d+\\s+(\\w+)\\s+(\\S+)_[\\d.]+\\S*$"); //$NON-NLS-1$
	/** A component in scr:list ("NAME in bundle ID (SYMBOLICNAME:VERSION) ..."), and its state on the next line. */
	private static final Pattern COMPONENT = Pattern.compile("^(\\S+) in bundle \\d+ \\(([^:]+):.*"); //$NON-NLS-1$
	private static final Pattern STATE = Pattern.compile("^Id: \\d+, State:(\\w+).*"); //$NON-NLS-1$

	@Test
	void workbenchComesUpWithThePartsResolved() throws Exception {
		File workspace = Files.createTempDirectory("workspace").toFile(); //$NON-NLS-1$
		// the user's own choices for the two preferences that the core part's startup sets by default
		Path settings = Files.createDirectories(workspace.toPath().resolve(".metadata/.plugins/org.eclipse.core.runtime/.settings")); //$NON-NLS-1$
		Files.writeString(settings.resolve("org.eclipse.cdt.ui.prefs"), "consoleOnTop=false\neclipse.preferences.version=1\n"); //$NON-NLS-1$ //$NON-NLS-2$
		Files.writeString(settings.resolve("org.eclipse.cdt.dsf.gdb.prefs"), "eclipse.preferences.version=1\norg.eclipse.cdt.dsf.gdb.aggressiveBpFilter=true\n"); //$NON-NLS-1$ //$NON-NLS-2$
		ProcessBuilder pb = new ProcessBuilder("python3", "start.py", "-data", workspace.getPath(), "-console") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				.redirectErrorStream(true);
		pb.environment().put("JAVA_TOOL_OPTIONS", "-Xlog:class+load=info"); // shows which classes were loaded //$NON-NLS-1$ //$NON-NLS-2$
		Process ide = pb.start();
		List<String> lines = new ArrayList<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(ide.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					synchronized (lines) {
						lines.add(line.replace("g! ", "").trim()); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			} catch (Exception e) {
				// the process ended
			}
		});
		reader.start();
		try (Writer console = new java.io.OutputStreamWriter(ide.getOutputStream(), StandardCharsets.UTF_8)) {
			long end = System.currentTimeMillis() + 180_000;
			while (!contains(lines, "org.eclipse.ui.ide.workbench.0 [running]")) { //$NON-NLS-1$
				if (System.currentTimeMillis() > end || !ide.isAlive()) {
					fail("the workbench did not come up:\n" + String.join("\n", lines)); //$NON-NLS-1$ //$NON-NLS-2$
				}
				send(console, "activeApps"); //$NON-NLS-1$
				Thread.sleep(3000);
			}
			Thread.sleep(5000);
			// the product's splash handler is created only for the splash that the launcher showed
			assertTrue(contains(lines, "com.velrator.ui.internal.splash.E2SplashHandler source:"), "the splash handler was created"); //$NON-NLS-1$ //$NON-NLS-2$
			synchronized (lines) {
				lines.clear();
			}
			send(console, "ss"); //$NON-NLS-1$
			Thread.sleep(3000);
			List<String> ours = new ArrayList<>();
			String workbench = null;
			synchronized (lines) {
				for (String line : lines) {
					Matcher m = BUNDLE.matcher(line);
					if (m.matches() && ours(m.group(2))) {
						ours.add(m.group(2) + " " + m.group(1)); //$NON-NLS-1$
					} else if (m.matches() && m.group(2).equals("org.eclipse.ui.workbench")) { //$NON-NLS-1$
						workbench = m.group(1);
					}
				}
			}
			assertEquals("ACTIVE", workbench); //$NON-NLS-1$
			assertTrue(ours.size() > 1, "the parts' bundles are in the launch"); //$NON-NLS-1$
			for (String bundle : ours) {
				assertTrue(!bundle.endsWith("INSTALLED"), "unresolved: " + bundle); //$NON-NLS-1$ //$NON-NLS-2$
			}
			synchronized (lines) {
				lines.clear();
			}
			send(console, "scr:list"); //$NON-NLS-1$
			Thread.sleep(3000);
			// SCR runs the components of started bundles only: each of our bundles that declares
			// components has them running (satisfied, or active once used)
			Map<String, String> components = new TreeMap<>();
			Set<String> running = new TreeSet<>();
			synchronized (lines) {
				String component = null;
				for (String line : lines) {
					Matcher c = COMPONENT.matcher(line);
					Matcher s = STATE.matcher(line);
					if (c.matches() && ours(c.group(2))) {
						component = c.group(1);
						running.add(c.group(2));
					} else if (s.matches() && component != null) {
						components.put(component, s.group(1));
						component = null;
					}
				}
			}
			assertEquals(declaringComponents(), running);
			components.forEach((name, state) -> assertTrue(state.equals("SATISFIED") || state.equals("ACTIVE"), name + " " + state)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertTrue(components.containsKey("com.velrator.cdt.ddsc.internal.packs.io.PackManagerService"), "the packs service is found"); //$NON-NLS-1$ //$NON-NLS-2$
			// the core part's startup wrote its defaults over neither of the user's choices
			send(console, "root = ($.context getService ($.context getServiceReference org.eclipse.core.runtime.preferences.IPreferencesService)) getRootNode"); //$NON-NLS-1$
			send(console, "echo consoleOnTop= (($root node instance/org.eclipse.cdt.ui) get consoleOnTop none)"); //$NON-NLS-1$
			send(console, "echo aggressiveBpFilter= (($root node instance/org.eclipse.cdt.dsf.gdb) get org.eclipse.cdt.dsf.gdb.aggressiveBpFilter none)"); //$NON-NLS-1$
			Thread.sleep(3000);
			assertTrue(contains(lines, "consoleOnTop= false"), String.join("\n", lines)); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(contains(lines, "aggressiveBpFilter= true"), String.join("\n", lines)); //$NON-NLS-1$ //$NON-NLS-2$
			send(console, "stopApp org.eclipse.ui.ide.workbench"); //$NON-NLS-1$
			assertTrue(ide.waitFor(60, TimeUnit.SECONDS), "the workbench closed"); //$NON-NLS-1$
		} finally {
			ide.descendants().forEach(ProcessHandle::destroyForcibly);
			ide.destroyForcibly();
			ide.waitFor(30, TimeUnit.SECONDS);
		}
	}

	private static boolean ours(String bundle) {
		return bundle.startsWith("com.velrator.") || bundle.equals("stubs"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Our bundles in the launch whose manifest names DS components (Service-Component). */
	private static Set<String> declaringComponents() throws Exception {
		Set<String> declaring = new TreeSet<>();
		for (String jar : Files.readString(Path.of("target/bundles.txt")).strip().split(File.pathSeparator)) { //$NON-NLS-1$
			try (JarFile j = new JarFile(jar)) {
				Attributes main = j.getManifest() == null ? new Attributes() : j.getManifest().getMainAttributes();
				String name = String.valueOf(main.getValue("Bundle-SymbolicName")).split(";")[0]; //$NON-NLS-1$ //$NON-NLS-2$
				if (ours(name) && main.getValue("Service-Component") != null) { //$NON-NLS-1$
					declaring.add(name);
				}
			}
		}
		return declaring;
	}

	private static boolean contains(List<String> lines, String text) {
		synchronized (lines) {
			return lines.stream().anyMatch(l -> l.contains(text));
		}
	}

	private static void send(Writer console, String command) throws Exception {
		console.write(command + "\n"); //$NON-NLS-1$
		console.flush();
	}
}
