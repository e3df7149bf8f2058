package launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the device partition manager through the README's start command. The device families it
 * serves come from other plug-ins, so the platform is started without an application, a test
 * plug-in declaring one family is installed from the console, and the application is started
 * and stopped there; stopping it closes its dialog, which saves the settings it holds.
 */
class DpmStartTest {

	private static final String APPLICATION = "com.velrator.cdt.ddsc.dpm.ui.application"; //$NON-NLS-1$

	@TempDir
	Path dir;

	private final List<String> lines = new ArrayList<>();

	/** A plug-in declaring the support files of device family TESTF (target dpm.test). */
	private Path familyBundle() throws Exception {
		Manifest manifest = new Manifest();
		Attributes main = manifest.getMainAttributes();
		main.put(Attributes.Name.MANIFEST_VERSION, "1.0"); //$NON-NLS-1$
		main.putValue("Bundle-ManifestVersion", "2"); //$NON-NLS-1$ //$NON-NLS-2$
		main.putValue("Bundle-SymbolicName", "dpm.test.family;singleton:=true"); //$NON-NLS-1$ //$NON-NLS-2$
		main.putValue("Bundle-Version", "1.0.0"); //$NON-NLS-1$ //$NON-NLS-2$
		Path jar = dir.resolve("family.jar"); //$NON-NLS-1$
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), manifest)) {
			out.putNextEntry(new JarEntry("plugin.xml")); //$NON-NLS-1$
			out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plugin>" //$NON-NLS-1$
					+ "<extension point=\"com.velrator.cdt.ddsc.dpm.ui.supportFileLocation\">" //$NON-NLS-1$
					+ "<supportFileTarget target=\"dpm.test\" familyDisplayName=\"Test family\">" //$NON-NLS-1$
					+ "<familyElement id=\"devicefamily\" value=\"TESTF\"/></supportFileTarget>" //$NON-NLS-1$
					+ "</extension></plugin>").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		}
		return jar;
	}

	/** Runs the application with these arguments until its dialog is up, stops it and returns the settings it saved. */
	private String runAndStop(String args) throws Exception {
		Path ws = dir.resolve("ws"); //$NON-NLS-1$
		ProcessBuilder pb = new ProcessBuilder("python3", "start.py", "-data", ws.toString(), "-console") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				.redirectErrorStream(true);
		pb.environment().put("JAVA_TOOL_OPTIONS", "-Declipse.ignoreApp=true -Dosgi.noShutdown=true " //$NON-NLS-1$ //$NON-NLS-2$
				+ "-Declipse.application.launchDefault=false"); //$NON-NLS-1$
		Process ide = pb.start();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(ide.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					synchronized (lines) {
						lines.add(line);
					}
				}
			} catch (Exception e) {
				// the process ended
			}
		});
		reader.start();
		Path settings = ws.resolve(".metadata/.plugins/com.velrator.cdt.ddsc.dpm.ui/dpmsettings.xml"); //$NON-NLS-1$
		try (OutputStream stdin = ide.getOutputStream(); Writer console = new OutputStreamWriter(stdin, StandardCharsets.UTF_8)) {
			send(console, "install " + familyBundle().toUri()); //$NON-NLS-1$
			Matcher id = await(Pattern.compile("Bundle ID: (\\d+)")); //$NON-NLS-1$
			send(console, "start " + id.group(1)); //$NON-NLS-1$
			send(console, "startApp " + APPLICATION + " " + args); //$NON-NLS-1$ //$NON-NLS-2$
			await(Pattern.compile("Launched application instance")); //$NON-NLS-1$
			// the dialog installs the family's support files as it binds its fields
			awaitFile(ws.resolve(".metadata/.plugins/stubs/supportfiles/dpm.test")); //$NON-NLS-1$
			Thread.sleep(3000);
			send(console, "stopApp " + APPLICATION); //$NON-NLS-1$
			await(Pattern.compile("Stopped application instance")); //$NON-NLS-1$
			awaitFile(settings);
			Thread.sleep(1000);
			return Files.readString(settings, StandardCharsets.UTF_8);
		} finally {
			ide.descendants().forEach(ProcessHandle::destroyForcibly);
			ide.destroyForcibly();
		}
	}

	private static void send(Writer console, String command) throws Exception {
		console.write(command + "\n"); //$NON-NLS-1$
		console.flush();
	}

	private Matcher await(Pattern pattern) throws Exception {
		long end = System.currentTimeMillis() + 120_000;
		while (System.currentTimeMillis() < end) {
			synchronized (lines) {
				for (String line : lines) {
					Matcher m = pattern.matcher(line);
					if (m.find()) {
						return m;
					}
				}
			}
			Thread.sleep(500);
		}
		synchronized (lines) {
			fail("no " + pattern + " in:\n" + String.join("\n", lines)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return null;
	}

	private void awaitFile(Path file) throws Exception {
		long end = System.currentTimeMillis() + 60_000;
		// a file the test wrote beforehand is dated 1970
		while (!Files.exists(file) || Files.getLastModifiedTime(file).toMillis() == 0) {
			if (System.currentTimeMillis() > end) {
				synchronized (lines) {
					fail("no " + file + " after:\n" + String.join("\n", lines)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
			Thread.sleep(500);
		}
	}

	private static String element(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		return m.find() ? m.group(1) : null;
	}

	@Test
	void dialogTakesTheCommandLineAndSavesItOnClose() throws Exception {
		String saved = runAndStop("-deviceFamily TESTF -action DLM -emuType E2LITE -dlmTargetState DPL"); //$NON-NLS-1$

		assertEquals("dpm.test", element(saved, "dpmSupportFileTarget")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("E2LITE", element(saved, "emulatorType")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("DPL", element(saved, "targetDLMState")); //$NON-NLS-1$ //$NON-NLS-2$
		// the E2 Lite supplies 3.3 V and the boot interface defaults to SCI
		assertEquals("VOLTAGE_3_3", element(saved, "supplyVoltage")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("SCI", element(saved, "connectionType")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(saved.replaceAll("\\s", "").contains("<action>DLM</action><selected>true</selected>"), saved); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	void valuesNamingNothingKeepTheSavedSettings() throws Exception {
		Path settings = dir.resolve("ws/.metadata/.plugins/com.velrator.cdt.ddsc.dpm.ui/dpmsettings.xml"); //$NON-NLS-1$
		Files.createDirectories(settings.getParent());
		Files.writeString(settings, "<dpmSettings><dpmSupportFileTarget>dpm.test</dpmSupportFileTarget>" //$NON-NLS-1$
				+ "<emulatorType>JLINK</emulatorType><targetDLMState>SSD</targetDLMState></dpmSettings>"); //$NON-NLS-1$
		Files.setLastModifiedTime(settings, FileTime.fromMillis(0));

		String saved = runAndStop("-deviceFamily NOSUCH -emuType NOSUCH -dlmTargetState NOSUCH"); //$NON-NLS-1$

		assertEquals("dpm.test", element(saved, "dpmSupportFileTarget")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("JLINK", element(saved, "emulatorType")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("SSD", element(saved, "targetDLMState")); //$NON-NLS-1$ //$NON-NLS-2$
		// J-Link runs at 9600 without supply voltage
		assertEquals("CONNSPEED_9600", element(saved, "baudRate")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("VOLTAGE_0", element(saved, "supplyVoltage")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
