/*
 * Extends the GDB 7.4 processes service for remote sessions. Once the base initialization
 * succeeds, it caches the GDB backend service. canRestart reads that backend to refuse restarts in
 * attach and core-file sessions; otherwise it leaves the answer to an IMulticoreService when one
 * is registered, or answers true. Start and restart requests use
 * ReGdbRemoteDSFStartOrRestartProcessSequence_7_0 in place of the base sequence.
 */
package com.velrator.cdt.launch.dsf.gdbremote.service;

import com.velrator.cdt.dsf.gdb.service.IMulticoreService;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.gdb.service.GDBProcesses_7_4;
import org.eclipse.cdt.dsf.gdb.service.IGDBBackend;
import org.eclipse.cdt.dsf.gdb.service.SessionType;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;

@SuppressWarnings("restriction")
public class ReGdbRemoteDSFGDBProcesses_7_4  extends GDBProcesses_7_4 {
	
	/**
	 * Null until initialize has succeeded; canRestart dereferences it, so canRestart must not be
	 * called before initialization completes.
	 */
	protected IGDBBackend fBackend;
	
	@SuppressWarnings("deprecation")
	public ReGdbRemoteDSFGDBProcesses_7_4(DsfSession session) {
		super(session);
	}
	
	@Override
	public void initialize(final RequestMonitor requestMonitor) {
		// Wrapping the caller's monitor lets a base failure reach requestMonitor directly, while
		// on success doInitialize completes it, so the backend lookup runs only after the base
		// initialization has succeeded.
		super.initialize(new ImmediateRequestMonitor(requestMonitor) { 
													@Override 
													protected void handleSuccess() { 
														doInitialize(requestMonitor);
													}});
	}
	
	private void doInitialize(RequestMonitor requestMonitor) {
		fBackend = getServicesTracker().getService(IGDBBackend.class);
		requestMonitor.done();
	}
	
	@Override
	@SuppressWarnings("restriction")
 	public void canRestart(IRunControl.IContainerDMContext containerDmc, DataRequestMonitor<Boolean> rm) {

		// Checked first so attach and core sessions answer false without consulting the multicore
		// service at all.
		if (fBackend.getIsAttachSession() || (fBackend.getSessionType() == SessionType.CORE)) {
			// We can't restart processes when attached or doing a post-mortem session.
			rm.setData(false);
			rm.done();
			return;
		}

		// Fetched through the services tracker on each call; a null result selects the fallback
		// branch below.
		IMulticoreService multicoreService =  getMulticoreService();
		if (multicoreService != null) {
			rm.setData( !multicoreService.isRestartSupported());
			rm.done();
		} else {
			// without a multicore service, restart is assumed to be possible.
			rm.setData(true);
			rm.done();;
		}
	}

	protected IMulticoreService getMulticoreService() {
		DsfServicesTracker fTracker = getServicesTracker();
		return fTracker.getService(IMulticoreService.class);
	}

	@Override
	protected Sequence getStartOrRestartProcessSequence(
			DsfExecutor executor, IRunControl.IContainerDMContext containerDmc, Map<String, Object> attributes,
			boolean restart, DataRequestMonitor<IRunControl.IContainerDMContext> rm) {
		// Shares the 7.0 remote sequence, so its extra steps also apply to GDB 7.4 sessions.
		return new ReGdbRemoteDSFStartOrRestartProcessSequence_7_0(executor, containerDmc, attributes, restart, rm);
	}

}
