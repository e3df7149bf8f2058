package launch;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.common.is.service.IClient;
import com.velrator.common.is.service.IServer;
import com.velrator.common.is.service.IServer.SteppingMode;
import com.velrator.common.is.service.IntegrationServerHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the workbench (under Xvfb) with a bundle whose startup hook makes a CC-RX project through its
 * wizard with its simulator debug configuration (stop at main), then plays a client of the integration
 * server that the server's host made: launches, resumes, suspends and steps the debug session, runs a
 * debugger command, downloads the program (then twice, the symbol table cleared) and resets the target
 * while it is stopped and terminates the session, printing each answer, the GDB commands sent and what the client heard.
 */
class IntegrationServerDebugStartTest {

	@TempDir
	Path dir;

	@Test
	void clientDrivesADebugSessionOfTheSimulatorConfiguration() throws Exception {
		TestBundle bundle = new TestBundle("launch.istest").require("org.eclipse.core.resources", "com.velrator.cdt.core", "org.eclipse.debug.core") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				.startup(DriveServer.class).classes(TestToolchains.class, NewProjectWizard.class, SentCommands.class);
		TestDevices.addDeviceList(bundle, "rx", """
				{ "family": "rx",
				  "devices": {
				    "R5F565NE": { "series": "RX65N", "group": "RX65N", "architecture": "rxv2",
				      "packageVariants": { "DxFP": { "pinCount": 100 } },
				      "toolData": { "com.velrator.cdt.managedbuild.velrator.ccrx": { "attributes": { "cpu": "RX600", "hasFpu": true } } } } } }
				"""); //$NON-NLS-1$
		Path toolchain = TestToolchains.install(dir, "ccrx", "3.05.00"); //$NON-NLS-1$ //$NON-NLS-2$
		String printed = bundle.start(dir, "-Dlaunch.toolchain=" + toolchain, 300); //$NON-NLS-1$
		// the launch inserts the stop-at breakpoint and continues: the target stops at main, and the request answers
		// with the session once the client heard it suspended
		String launched = line(printed, "LAUNCHED "); //$NON-NLS-1$
		assertTrue(launched.matches("LAUNCHED \\d+ heard=\\[.*suspended.*\\] sent=\\[.*-break-insert -t .*-- main, .*-exec-continue.*"), launched); //$NON-NLS-1$
		// continued with no temporary breakpoint, the target runs
		String resumed = line(printed, "RESUMED "); //$NON-NLS-1$
		assertTrue(resumed.equals("RESUMED true heard=[resumed] status=Running"), resumed); //$NON-NLS-1$
		// an interrupt stops it
		String suspended = line(printed, "SUSPENDED "); //$NON-NLS-1$
		assertTrue(suspended.equals("SUSPENDED true heard=[suspended] sent=[-exec-interrupt]"), suspended); //$NON-NLS-1$
		// a step over runs and stops again
		String stepped = line(printed, "STEPPED "); //$NON-NLS-1$
		assertTrue(stepped.equals("STEPPED true heard=[resumed, suspended] sent=[-exec-next]"), stepped); //$NON-NLS-1$
		// a debugger command's output ends with its result record as GDB wrote it
		String output = line(printed, "PRINTED "); //$NON-NLS-1$
		assertTrue(output.endsWith("^done"), output); //$NON-NLS-1$
		// a download while stopped sends the configuration's run commands, then the probe skips the continue: still stopped
		String downloaded = line(printed, "DOWNLOADED "); //$NON-NLS-1$
		assertTrue(downloaded.matches("DOWNLOADED true status=Suspended sent=\\[.*set \\$pc = main, monitor skip_continue, -exec-continue.*"), downloaded); //$NON-NLS-1$
		String downloading = printed.substring(printed.indexOf("DOWNLOADING"), printed.indexOf(downloaded)); //$NON-NLS-1$
		assertFalse(downloading.contains("Exception"), downloading); //$NON-NLS-1$
		// two modules downloaded with the symbol table cleared: the symbols of both are added after one clear
		String cleared = line(printed, "CLEARED "); //$NON-NLS-1$
		assertTrue(cleared.matches("CLEARED true clears=1 sent=\\[.*add-symbol-file.*add-symbol-file.*"), cleared); //$NON-NLS-1$
		// a reset while stopped: the console's continue runs the target, skipped by the probe, so it stops again
		String reset = line(printed, "RESET "); //$NON-NLS-1$
		assertTrue(reset.matches("RESET true heard=\\[reset, resumed, suspended\\] status=Suspended"), reset); //$NON-NLS-1$
		String terminated = line(printed, "TERMINATED "); //$NON-NLS-1$
		assertTrue(terminated.equals("TERMINATED true heard=[terminated] active=false"), terminated); //$NON-NLS-1$
	}

	/** The printed line that starts with start (all that was printed if none does). */
	static String line(String printed, String start) {
		int at = printed.indexOf(start);
		return at < 0 ? printed : printed.substring(at).split("\n")[0]; //$NON-NLS-1$
	}

	/**
	 * The test bundle's startup hook: registers the compiler, makes the project through the wizard with
	 * Create Debug Configuration checked, puts an ELF file where its simulator configuration names the
	 * program, then drives the session through the server's requests. Closes the workbench.
	 */
	public static class DriveServer implements IStartup {

		final List<String> heard = Collections.synchronizedList(new ArrayList<>());
		final List<String> sent = Collections.synchronizedList(new ArrayList<>());

		@Override
		public void earlyStartup() {
			try {
				TestToolchains.register(System.getProperty("launch.toolchain")); //$NON-NLS-1$
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo"); //$NON-NLS-1$
				Display.getDefault().syncExec(() -> {
					try {
						NewProjectWizard wizard = new NewProjectWizard("com.velrator.cdt.managedbuild.velrator.ccrx.ui.wizardpage.VelratorCCRXProjectWizard", //$NON-NLS-1$
								project.getName());
						Button check = TestToolchains.find(wizard.next(Label.class, "Create Debug Configuration").getParent(), Button.class, null); //$NON-NLS-1$
						check.setSelection(true);
						TestToolchains.press(check);
						System.out.println("FINISHED " + wizard.finish()); //$NON-NLS-1$
						wizard.close();
					} catch (Exception e) {
						e.printStackTrace(System.out);
					}
				});
				ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
				ILaunchConfiguration config = manager.getLaunchConfigurations(
						manager.getLaunchConfigurationType("com.velrator.cdt.launch.dsf.simulator.launchConfigurationType"))[0]; //$NON-NLS-1$
				// the run commands that the user entered on the Startup tab
				ILaunchConfigurationWorkingCopy copy = config.getWorkingCopy();
				copy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.runCommands", "set $pc = main"); //$NON-NLS-1$ //$NON-NLS-2$
				config = copy.doSave();
				Path program = project.getLocation().toFile().toPath().resolve(config.getAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", "")); //$NON-NLS-1$ //$NON-NLS-2$
				// an ELF header (32 bit, little endian, executable) with nothing behind it
				byte[] elf = new byte[52];
				System.arraycopy(new byte[] { 0x7f, 'E', 'L', 'F', 1, 1, 1 }, 0, elf, 0, 7);
				elf[16] = 2;
				elf[40] = 52;
				Files.write(Files.createDirectories(program.getParent()).resolve(program.getFileName()), elf);
				SentCommands.listen(sent);
				drive(config);
			} catch (Throwable e) {
				e.printStackTrace(System.out);
			}
			Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
		}

		private void drive(ILaunchConfiguration config) throws Exception {
			String configName = config.getName();
			IServer server = server();
			server.addClient(new IClient() {
				@Override
				public void targetStatusChanged(String sessionId, String event) {
					heard.add(event);
				}

				@Override
				public void triggerTimeElapsedEvent(String reminderName) {
				}
			});
			Object session = answer(() -> server.launchDebugSession(configName));
			System.out.println("LAUNCHED " + session + " heard=" + heard("suspended") + " sent=" + sent); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			if (!(session instanceof String id) || id.startsWith("NO ANSWER")) {
				return;
			}
			clear();
			Object resumed = answer(() -> server.resumeDebugSession(id));
			String heardResumed = heard("resumed"); //$NON-NLS-1$
			Thread.sleep(1000); // a stop would come now
			System.out.println("RESUMED " + resumed + " heard=" + heardResumed + " status=" + server.getDebugSessionStatus(id)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			clear();
			System.out.println("SUSPENDED " + answer(() -> server.suspendDebugSession(id)) + " heard=" + heard("suspended") + " sent=" + sent); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			clear();
			Object stepped = answer(() -> server.stepOver(id, SteppingMode.SOURCE));
			System.out.println("STEPPED " + stepped + " heard=" + heardSorted("resumed", "suspended") + " sent=" + sent); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			clear();
			System.out.println("PRINTED " + String.valueOf(answer(() -> server.executeDebugCommandWithResult(id, "print 1+2"))).replace('\n', '|')); //$NON-NLS-1$ //$NON-NLS-2$
			clear();
			System.out.println("DOWNLOADING"); //$NON-NLS-1$
			Object downloaded = answer(() -> server.downloadLoadmodule(id, null, false));
			heard("resumed", "suspended"); //$NON-NLS-1$ //$NON-NLS-2$
			System.out.println("DOWNLOADED " + downloaded + " status=" + server.getDebugSessionStatus(id) + " sent=" + sent); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			clear();
			// the program's module listed twice, downloaded with the symbol table cleared: cleared once, before the first
			ILaunchConfigurationWorkingCopy twice = config.getWorkingCopy();
			List<String> modules = new ArrayList<>(config.getAttribute("com.velrator.cdt.launch.dsf.downloadImages", List.of())); //$NON-NLS-1$
			modules.addAll(List.copyOf(modules));
			twice.setAttribute("com.velrator.cdt.launch.dsf.downloadImages", modules); //$NON-NLS-1$
			twice.doSave();
			Object cleared = answer(() -> server.downloadLoadmodule(id, null, true));
			heard("resumed", "suspended"); //$NON-NLS-1$ //$NON-NLS-2$
			System.out.println("CLEARED " + cleared + " clears=" + sent.stream().filter("-file-symbol-file"::equals).count() + " sent=" + sent); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			clear();
			Object reset = answer(() -> server.resetDebugSession(id));
			String heardReset = heardSorted("resumed", "suspended"); //$NON-NLS-1$ //$NON-NLS-2$
			System.out.println("RESET " + reset + " heard=" + heardReset + " status=" + server.getDebugSessionStatus(id)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			clear();
			System.out.println("TERMINATED " + answer(() -> server.terminateDebugSession(id)) + " heard=" + heard("terminated") + " active=" + DsfSession.isSessionActive(id)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}

		/** Forgets what was heard and sent, once the events told before have come. */
		private void clear() throws InterruptedException {
			Thread.sleep(1000);
			heard.clear();
			sent.clear();
		}

		/** What the client heard, once it heard the events (or ten seconds have passed). */
		private String heard(String... expected) throws InterruptedException {
			for (int i = 0; i < 100 && !heard.containsAll(List.of(expected)); i++) {
				Thread.sleep(100);
			}
			return heard.toString();
		}

		/** What the client heard (as heard waits for it), in order of name: each event is told on a thread of its own. */
		private String heardSorted(String... expected) throws InterruptedException {
			heard(expected);
			List<String> sorted = new ArrayList<>(heard);
			Collections.sort(sorted);
			return sorted.toString();
		}

		/** The server's answer, or "NO ANSWER" when none came within a minute. */
		private static Object answer(Supplier<Object> request) {
			try {
				return CompletableFuture.supplyAsync(request).get(60, TimeUnit.SECONDS);
			} catch (Exception e) {
				return "NO ANSWER " + e; //$NON-NLS-1$
			}
		}

		/** The server that the host made at start. */
		private static IServer server() throws Exception {
			java.lang.reflect.Field servers = IntegrationServerHost.class.getDeclaredField("SERVERS"); //$NON-NLS-1$
			servers.setAccessible(true);
			for (int i = 0; i < 100 && ((List<?>) servers.get(null)).isEmpty(); i++) {
				Thread.sleep(100);
			}
			return (IServer) ((List<?>) servers.get(null)).get(0);
		}
	}
}
