package com.velrator.cdt.launch.dsf.gdbsim;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.service.SessionType;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl_7_0;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.output.MITargetDownloadInfo;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * GdbSimControl_7_0 extends GDBControl_7_0 to implement a DSF GDB-based control
 * service for the simulator debugger.
 *
 */
@SuppressWarnings("restriction")
public class GdbSimControl_7_0 extends GDBControl_7_0
{
	/**
	 * Calls the base class constructor.
	 * @param session an instance of <code>DsfSession</code>
	 * @param config an instance of <code>ILaunchConfiguration</code>
	 * @param factory an instance of <code>CommandFactory</code>
	 */
	public GdbSimControl_7_0(DsfSession session, ILaunchConfiguration config, CommandFactory factory)
	{
		super(session, config, factory);
	}

	/**
	 * Restarting does not recreate the session; it only downloads the executable to the target
	 * again through the MI target-download command.
	 */
	public void restart(GdbLaunch launch, RequestMonitor requestMonitor)
	{
		load(requestMonitor);
	}

	private void load(final RequestMonitor rm)
	{
		queueCommand(
			getCommandFactory().createMITargetDownload(getContext()),
			new DataRequestMonitor<MITargetDownloadInfo>(getExecutor(), rm) {
				// The parent monitor is completed whatever the download outcome, with the
				// download's status copied to it.
				@Override public void handleCompleted() {
					rm.setStatus(getStatus());
					rm.done();
				}
			});
	}

	@Override
	protected Sequence getCompleteInitializationSequence(Map<String, Object> attributes, RequestMonitorWithProgress rm)
	{
		GdbLaunch loadedInitialLaunch = (GdbLaunch) getSession().getModelAdapter(ILaunch.class);
		// The launch is read back from the session adapter, and the final sequence always runs as
		// a local session with no progress of its own beyond the caller's monitor.
		return new GdbSimDSFFinalLaunchSequence(getSession().getExecutor(), loadedInitialLaunch, SessionType.LOCAL, attributes, false, rm.getProgressMonitor());
	}
}
