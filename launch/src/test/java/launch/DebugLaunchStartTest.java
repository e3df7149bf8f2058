package launch;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.cdt.dsf.datamodel.DataModelInitializedEvent;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IResumedDMEvent;
import org.eclipse.cdt.dsf.debug.service.IRunControl.ISuspendedDMEvent;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.service.IDsfService;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.sourcelookup.ISourceLookupDirector;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * Starts the workbench (under Xvfb) with a small bundle whose startup hook launches a hardware debug
 * configuration (through the stand-in debug probe) and a GDB simulator one in debug mode, as the
 * launch dialog's Debug button does, and reads back the services of each debug session and how the
 * simulator's program ran, with Stop on startup at main set and unset; then one that names a missing
 * program; then looks at the Debug view's toolbar and the parts' launch types' source lookup.
 */
class DebugLaunchStartTest {

	@TempDir
	Path dir;

	@Test
	void debugLaunchesRunThroughTheirLaunchSequence() throws Exception {
		String printed = new TestBundle("launch.hooktest").require("org.eclipse.core.resources", "org.eclipse.debug.core") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.startup(LaunchDebug.class).classes(SentCommands.class).start(dir, null, 240);
		// the services the parts' factories make, with the parts' logging and real-time services; the final launch
		// sequence told the session its data model is ready, and terminating the launch ended the session
		String partsServices = " logging=com.velrator.cdt.dsf.gdb.service.VelratorLoggingService " //$NON-NLS-1$
				+ "realtime=com.velrator.cdt.debug.realtimemanager.internal.services.RealtimeSessionService initialized=true ended=true errors=[]"; //$NON-NLS-1$
		assertTrue(printed.contains("LAUNCHED gdbremote control=com.velrator.cdt.launch.dsf.gdbremote.service.command.ReGDBControl_7_12 " //$NON-NLS-1$
				+ "processes=com.velrator.cdt.launch.dsf.gdbremote.service.ReGdbRemoteDSFGDBProcesses_7_12 " //$NON-NLS-1$
				+ "memory=com.velrator.cdt.dsf.gdb.service.ReGDBMemory_7_6 registers=com.velrator.cdt.dsf.gdb.service.ReGDBRegisters " //$NON-NLS-1$
				+ "runControl=org.eclipse.cdt.dsf.gdb.service.GDBRunControl_7_0 " //$NON-NLS-1$
				+ "breakpointErrors=com.velrator.cdt.dsf.gdb.service.ReBreakpointErrorManager_7_2" + partsServices), printed); //$NON-NLS-1$
		// the simulator's factory makes no registers service and the base breakpoints manager
		assertTrue(printed.contains("LAUNCHED gdbsim control=com.velrator.cdt.launch.dsf.gdbsim.GdbSimControl_7_0 " //$NON-NLS-1$
				+ "processes=com.velrator.cdt.launch.dsf.gdbsim.GdbSimDSFGDBProcesses_7_2_1 memory=com.velrator.cdt.dsf.gdb.service.ReGDBMemory_7_6 " //$NON-NLS-1$
				+ "registers=null runControl=com.velrator.cdt.dsf.gdb.service.ReGDBRunControl_7_0 breakpointErrors=null" + partsServices), printed); //$NON-NLS-1$
		// stopping on startup at main, the simulator's program runs to a temporary breakpoint there and stops; else it runs
		String ran = IntegrationServerDebugStartTest.line(printed, "RAN gdbsim "); //$NON-NLS-1$
		assertTrue(ran.matches("RAN gdbsim state=suspended sent=\\[.*-break-insert -t -- main, -exec-run[,\\]].*"), ran); //$NON-NLS-1$
		ran = IntegrationServerDebugStartTest.line(printed, "RAN gdbsim-run "); //$NON-NLS-1$
		assertTrue(ran.matches("RAN gdbsim-run state=resumed sent=\\[.*-exec-run[,\\]].*") && !ran.contains("-break-insert"), ran); //$NON-NLS-1$ //$NON-NLS-2$
		// a configuration that names a missing program is refused before its session runs
		assertTrue(printed.contains("REFUSED Program file does not exist"), printed); //$NON-NLS-1$
		// each launch type of the parts has the source lookup that the dialog's Source tab edits
		assertTrue(printed.contains("NO SOURCE LOOKUP []"), printed); //$NON-NLS-1$
		assertTrue(printed.contains("TOOLBAR [com.velrator.cdt.launch.dsf.reload.downloadAll, com.velrator.cdt.launch.dsf.reload.refreshAll, " //$NON-NLS-1$
				+ "com.velrator.cdt.launch.dsf.reload.reset, com.velrator.cdt.launch.dsf.reload.goAll, com.velrator.cdt.launch.dsf.reload.allGoAll, " //$NON-NLS-1$
				+ "com.velrator.cdt.launch.dsf.reload.stopAll]"), printed); //$NON-NLS-1$
	}

	/**
	 * The test bundle's startup hook: makes a C project holding a small ELF file, launches one
	 * configuration of each type in debug mode, prints the services of its session and whether the
	 * final launch sequence told the session its data model is ready, terminates the launch and
	 * prints whether the session ended; then launches a configuration with a missing program and prints
	 * why it was refused, and the parts' launch types without a source lookup director. Closes the workbench.
	 */
	public static class LaunchDebug implements IStartup {

		private volatile boolean initialized;
		/** The program's run state as the session last heard it, and the commands sent to GDB. */
		private volatile String state;
		final List<String> sent = Collections.synchronizedList(new ArrayList<>());

		@DsfServiceEventHandler
		public void eventDispatched(DataModelInitializedEvent event) {
			initialized = true;
		}

		@DsfServiceEventHandler
		public void eventDispatched(ISuspendedDMEvent event) {
			state = "suspended"; //$NON-NLS-1$
		}

		@DsfServiceEventHandler
		public void eventDispatched(IResumedDMEvent event) {
			state = "resumed"; //$NON-NLS-1$
		}

		@Override
		public void earlyStartup() {
			List<String> errors = Collections.synchronizedList(new ArrayList<>());
			// what failed on the way in the debug parts (the probe stand-in has no ADM interface, which is reported
			// without an exception); the packs folder watcher of a workspace without packs logs on its own thread
			Platform.addLogListener((status, plugin) -> {
				if (status.getException() != null && !String.valueOf(status.getPlugin()).startsWith("com.velrator.cdt.synergy")) { //$NON-NLS-1$
					errors.add(status.getMessage() + " " + status.getException()); //$NON-NLS-1$
				}
			});
			DsfSession.addSessionStartedListener(session -> session.addServiceEventListener(this, null));
			try {
				SentCommands.listen(sent);
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("board"); //$NON-NLS-1$
				IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription("board"); //$NON-NLS-1$
				description.setNatureIds(new String[] { "org.eclipse.cdt.core.cnature" }); //$NON-NLS-1$
				project.create(description, null);
				project.open(null);
				// an ELF header (32 bit, little endian, executable, ARM) with nothing behind it
				byte[] elf = new byte[52];
				System.arraycopy(new byte[] { 0x7f, 'E', 'L', 'F', 1, 1, 1 }, 0, elf, 0, 7);
				elf[16] = 2;
				elf[18] = 40;
				elf[20] = 1;
				elf[40] = 52;
				project.getFile("app.elf").create(new ByteArrayInputStream(elf), true, null); //$NON-NLS-1$
				launch("gdbremote", "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType", "app.elf", true, errors); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				launch("gdbsim", "com.velrator.cdt.launch.dsf.gdbsim.launchConfigurationType", "app.elf", true, errors); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				launch("gdbsim-run", "com.velrator.cdt.launch.dsf.gdbsim.launchConfigurationType", "app.elf", false, errors); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				try {
					launch("missing", "com.velrator.cdt.launch.dsf.gdbsim.launchConfigurationType", "missing.elf", true, errors); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				} catch (CoreException e) {
					System.out.println("REFUSED " + e.getStatus().getMessage()); //$NON-NLS-1$
				}
				// the download, reload and run commands on the Debug view's toolbar
				Display.getDefault().syncExec(() -> {
					try {
						IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("org.eclipse.debug.ui.DebugView"); //$NON-NLS-1$
						List<String> items = new ArrayList<>();
						for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
							if (item.getId() != null && item.getId().startsWith("com.velrator.cdt.launch.dsf")) { //$NON-NLS-1$
								items.add(item.getId());
							}
						}
						System.out.println("TOOLBAR " + items); //$NON-NLS-1$
					} catch (Throwable e) {
						e.printStackTrace(System.out);
					}
				});
				ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
				List<String> noSource = new ArrayList<>();
				for (ILaunchConfigurationType type : manager.getLaunchConfigurationTypes()) {
					if (type.getIdentifier().startsWith("com.velrator") && (type.getSourceLocatorId() == null //$NON-NLS-1$
							|| !(manager.newSourceLocator(type.getSourceLocatorId()) instanceof ISourceLookupDirector) || type.getSourcePathComputer() == null)) {
						noSource.add(type.getIdentifier());
					}
				}
				System.out.println("NO SOURCE LOOKUP " + noSource); //$NON-NLS-1$
			} catch (Throwable e) {
				e.printStackTrace(System.out);
			}
			Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
		}

		private void launch(String name, String type, String program, boolean stopAtMain, List<String> errors) throws Exception {
			ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
			ILaunchConfigurationWorkingCopy config = manager.getLaunchConfigurationType(type).newInstance(null, name);
			config.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "board"); //$NON-NLS-1$ //$NON-NLS-2$
			config.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", program); //$NON-NLS-1$
			// the stand-in probe, its GDB server already running on this machine
			config.setAttribute("com.velrator.cdt.core.jtagDeviceId", "com.velrator.hardwaredebug.standin"); //$NON-NLS-1$ //$NON-NLS-2$
			config.setAttribute("com.velrator.cdt.core.startServer", false); //$NON-NLS-1$
			config.setAttribute("com.velrator.cdt.core.ipAddress", "localhost"); //$NON-NLS-1$ //$NON-NLS-2$
			// the download modules as the startup tab writes them first: the program, its image and symbols loaded on connection
			config.setAttribute("com.velrator.cdt.launch.dsf.downloadImages", List.of("{,true,true,true,0,true,true,No core}")); //$NON-NLS-1$ //$NON-NLS-2$
			// the Debugger tab's Stop on startup at: main
			config.setAttribute("org.eclipse.cdt.launch.DEBUGGER_STOP_AT_MAIN", stopAtMain); //$NON-NLS-1$
			config.setAttribute("org.eclipse.cdt.launch.DEBUGGER_STOP_AT_MAIN_SYMBOL", "main"); //$NON-NLS-1$ //$NON-NLS-2$
			initialized = false;
			state = null;
			sent.clear();
			errors.clear();
			ILaunch launch = config.doSave().launch(ILaunchManager.DEBUG_MODE, new NullProgressMonitor());
			DsfSession session = ((GdbLaunch) launch).getSession();
			StringBuilder line = new StringBuilder("LAUNCHED " + name); //$NON-NLS-1$
			String[][] services = { { "control", "org.eclipse.cdt.dsf.debug.service.command.ICommandControl" }, //$NON-NLS-1$ //$NON-NLS-2$
					{ "processes", "org.eclipse.cdt.dsf.debug.service.IProcesses" }, //$NON-NLS-1$ //$NON-NLS-2$
					{ "memory", "org.eclipse.cdt.dsf.debug.service.IMemory" }, //$NON-NLS-1$ //$NON-NLS-2$
					{ "registers", "org.eclipse.cdt.dsf.debug.service.IRegisters" }, //$NON-NLS-1$ //$NON-NLS-2$
					{ "runControl", "org.eclipse.cdt.dsf.debug.service.IRunControl" }, //$NON-NLS-1$ //$NON-NLS-2$
					{ "breakpointErrors", "com.velrator.cdt.dsf.gdb.service.ReBreakpointErrorManager_7_2" }, //$NON-NLS-1$ //$NON-NLS-2$
					{ "logging", "com.velrator.cdt.dsf.gdb.service.VelratorLoggingService" }, //$NON-NLS-1$ //$NON-NLS-2$
					{ "realtime", "com.velrator.cdt.debug.realtimemanager.IRealtimeSessionService" } }; //$NON-NLS-1$ //$NON-NLS-2$
			BundleContext context = FrameworkUtil.getBundle(DsfSession.class).getBundleContext();
			for (String[] service : services) {
				ServiceReference<?>[] refs = context.getServiceReferences(service[1], "(" + IDsfService.PROP_SESSION_ID + "=" + session.getId() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				line.append(' ').append(service[0]).append('=').append(refs == null ? null : context.getService(refs[0]).getClass().getName());
			}
			Thread.sleep(1000); // the program's stop, if any, is told now
			System.out.println("RAN " + name + " state=" + state + " sent=" + sent); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			launch.terminate();
			for (int i = 0; i < 100 && (DsfSession.isSessionActive(session.getId()) || !launch.isTerminated()); i++) {
				Thread.sleep(100);
			}
			line.append(" initialized=" + initialized + " ended=" + (!DsfSession.isSessionActive(session.getId()) && launch.isTerminated())); //$NON-NLS-1$ //$NON-NLS-2$
			System.out.println(line + " errors=" + errors); //$NON-NLS-1$
		}
	}
}
