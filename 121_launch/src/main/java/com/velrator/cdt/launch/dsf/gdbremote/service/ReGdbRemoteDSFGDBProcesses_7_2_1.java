/*
 * Extends the GDB 7.2.1 processes service for remote sessions. It caches the GDB backend after the
 * base initialization succeeds, and canRestart uses that backend to answer false for attach and
 * core-file sessions and true for every other session. Start and restart requests run
 * ReGdbRemoteDSFStartOrRestartProcessSequence_7_0, which adds the remote setup, hardware reset and
 * memory steps.
 */
package com.velrator.cdt.launch.dsf.gdbremote.service;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.gdb.service.GDBProcesses_7_2_1;
import org.eclipse.cdt.dsf.gdb.service.IGDBBackend;
import org.eclipse.cdt.dsf.gdb.service.SessionType;
import org.eclipse.cdt.dsf.service.DsfSession;

@SuppressWarnings("restriction")
public class ReGdbRemoteDSFGDBProcesses_7_2_1  extends GDBProcesses_7_2_1 {
	
	/**
	 * Null until initialize has succeeded; canRestart dereferences it, so canRestart must not be
	 * called before then.
	 */
	private IGDBBackend fBackend;
	
	@SuppressWarnings("deprecation")
	public ReGdbRemoteDSFGDBProcesses_7_2_1(DsfSession session) {
		super(session);
	}
	
	@Override
	public void initialize(final RequestMonitor requestMonitor) {
		// The wrapper forwards a base failure to requestMonitor; only on success does doInitialize
		// fetch the backend and complete it.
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

		if (fBackend.getIsAttachSession() || (fBackend.getSessionType() == SessionType.CORE)) {
			// We can't restart processes when attached or doing a post-mortem session.
			rm.setData(false);
		} else {
			rm.setData(true);
		}
		// Completed once after either branch, so the caller always receives exactly one answer.
		rm.done();
	}

	@Override
	protected Sequence getStartOrRestartProcessSequence(
			DsfExecutor executor, IRunControl.IContainerDMContext containerDmc, Map<String, Object> attributes,
			boolean restart, DataRequestMonitor<IRunControl.IContainerDMContext> rm) {
		return new ReGdbRemoteDSFStartOrRestartProcessSequence_7_0(executor, containerDmc, attributes, restart, rm);
	}

}
