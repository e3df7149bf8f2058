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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Starts the IDE workbench through the README's start command (under Xvfb) and closes it again. */
class WorkbenchStartTest {

	private static final Pattern BUNDLE = Pattern.compile("^\\d+\\s+(\\w+)\\s+(\\S+)_[\\d.]+\\S*$"); //$NON-NLS-1$

	@Test
	void workbenchComesUpWithThePartsResolved() throws Exception {
		File workspace = Files.createTempDirectory("workspace").toFile(); //$NON-NLS-1$
		Process ide = new ProcessBuilder("python3", "start.py", "-data", workspace.getPath(), "-console") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				.redirectErrorStream(true).start();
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
					if (m.matches() && (m.group(2).startsWith("com.velrator.") || m.group(2).equals("stubs"))) { //$NON-NLS-1$ //$NON-NLS-2$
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
			send(console, "stopApp org.eclipse.ui.ide.workbench"); //$NON-NLS-1$
			assertTrue(ide.waitFor(60, TimeUnit.SECONDS), "the workbench closed"); //$NON-NLS-1$
		} finally {
			ide.descendants().forEach(ProcessHandle::destroyForcibly);
			ide.destroyForcibly();
			ide.waitFor(30, TimeUnit.SECONDS);
		}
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
