/* Stand-in for Eclipse CDT's DSF-GDB launch delegate (org.eclipse.cdt.dsf.gdb.launching.GdbLaunchDelegate):
 * makes the GdbLaunch, checks the C project and program of a launch that does not attach, gives it the services
 * factory, starts the session's services (getServicesSequence), then has the command control run the final launch sequence; a launch that fails on the way is terminated. GDB itself, a host program, is not rebuilt here.
 * Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.launching;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.gdb.service.GdbDebugServicesFactory;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl_7_0;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ISourceLocator;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;

public class GdbLaunchDelegate extends LaunchConfigurationDelegate {

	/** The GDB version the services are made for; no GDB is asked for its own. */
	public static final String GDB_VERSION = "8.0"; //$NON-NLS-1$

	public GdbLaunchDelegate() {
		this(true);
	}

	/** Whether a launch needs the C project its configuration names. */
	private final boolean fRequireCProject;

	public GdbLaunchDelegate(boolean requireCProject) {
		fRequireCProject = requireCProject;
	}

	@Override
	public ILaunch getLaunch(ILaunchConfiguration configuration, String mode) throws CoreException {
		GdbLaunch launch = createGdbLaunch(configuration, mode, null);
		launch.initialize();
		return launch;
	}

	protected GdbLaunch createGdbLaunch(ILaunchConfiguration configuration, String mode, ISourceLocator locator)
			throws CoreException {
		return new GdbLaunch(configuration, mode, locator);
	}

	protected Sequence getServicesSequence(DsfSession session, ILaunch launch, IProgressMonitor rm) {
		return new ServicesLaunchSequence(session, (GdbLaunch) launch, rm);
	}

	protected IDsfDebugServicesFactory newServiceFactory(ILaunchConfiguration config, String version) {
		return new GdbDebugServicesFactory(version, config);
	}

	/** Whether the configuration still needs migration; true lets the launch go on. */
	protected boolean launchConfigMigrationCheck(ILaunchConfiguration configuration) {
		return true;
	}

	@Override
	public void launch(ILaunchConfiguration config, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		if (!launchConfigMigrationCheck(config)) {
			return;
		}
		GdbLaunch gdbLaunch = (GdbLaunch) launch;
		DsfSession session = gdbLaunch.getSession();
		gdbLaunch.setServiceFactory(newServiceFactory(config, GDB_VERSION));

		try {
			// a launch that does not attach needs its project and program
			if (!LaunchUtils.getIsAttach(config)) {
				if (fRequireCProject) {
					CDebugUtils.verifyCProject(config);
				}
				CDebugUtils.verifyProgramPath(config);
			}
			launchServices(gdbLaunch, session, monitor);
		} catch (CoreException e) {
			// a launch that does not come up leaves no session behind
			gdbLaunch.terminate();
			throw e;
		}
	}

	private void launchServices(ILaunch launch, DsfSession session, IProgressMonitor monitor) throws CoreException {
		IProgressMonitor pm = monitor;
		// The services sequence reports to no monitor of ours: its steps run in a sequence that does.
		runAndWait(session, (rm) -> {
			Sequence services = getServicesSequence(session, launch, pm);
			new Sequence(session.getExecutor(), rm) {
				@Override
				public Step[] getSteps() {
					return services.getSteps();
				}
			}.run();
		});

		runAndWait(session, (rm) -> {
			DsfServicesTracker tracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), session.getId());
			IGDBControl control = tracker.getService(IGDBControl.class);
			tracker.dispose();
			RequestMonitorWithProgress rmp = new RequestMonitorWithProgress(session.getExecutor(), pm) {
				@Override
				protected void handleCompleted() {
					rm.done(getStatus());
				}
			};
			if (control instanceof GDBControl c) {
				c.completeInitialization(rmp);
			} else if (control instanceof GDBControl_7_0 c) {
				c.completeInitialization(rmp);
			} else {
				rm.done(new Status(IStatus.ERROR, GdbPlugin.PLUGIN_ID, "No command control in the session")); //$NON-NLS-1$
			}
		});
	}

	private static void runAndWait(DsfSession session, java.util.function.Consumer<RequestMonitor> work) throws CoreException {
		CompletableFuture<IStatus> done = new CompletableFuture<>();
		session.getExecutor().execute(() -> work.accept(new RequestMonitor(session.getExecutor(), null) {
			@Override
			protected void handleCompleted() {
				done.complete(getStatus());
			}
		}));
		IStatus status;
		try {
			status = done.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new CoreException(new Status(IStatus.CANCEL, GdbPlugin.PLUGIN_ID, "Launch interrupted", e)); //$NON-NLS-1$
		} catch (ExecutionException e) {
			throw new CoreException(new Status(IStatus.ERROR, GdbPlugin.PLUGIN_ID, "Launch failed", e)); //$NON-NLS-1$
		}
		if (!status.isOK()) {
			throw new CoreException(status);
		}
	}
}
