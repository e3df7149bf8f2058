/*
 * Processes service for remote sessions on GDB 7.10 and later. It caches the GDB backend once base
 * initialization succeeds and answers restart queries from the session type and a multicore
 * service. It also routes process start and restart through a custom sequence. canRestart depends
 * on the backend that initialize stores.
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
import org.eclipse.cdt.dsf.gdb.service.GDBProcesses_7_10;
import org.eclipse.cdt.dsf.gdb.service.IGDBBackend;
import org.eclipse.cdt.dsf.gdb.service.SessionType;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;

public class ReGdbRemoteDSFGDBProcesses_7_10 extends GDBProcesses_7_10 {

	/**
	 * Null until doInitialize runs after a successful base initialize, and canRestart dereferences
	 * it.
	 */
	protected IGDBBackend fBackend;

	public ReGdbRemoteDSFGDBProcesses_7_10(DsfSession session) {
		super(session);
	}

	@Override
	public void initialize(final RequestMonitor requestMonitor) {
		// Wrapping the caller's monitor means doInitialize runs only after the base service
		// initializes successfully. On failure, the immediate monitor passes the status to
		// requestMonitor and doInitialize is skipped.
		super.initialize(new ImmediateRequestMonitor(requestMonitor) {
			@Override
			protected void handleSuccess() {
				doInitialize(requestMonitor);
			}
		});
	}

	private void doInitialize(final RequestMonitor requestMonitor) {

		fBackend = getServicesTracker().getService(IGDBBackend.class);
		requestMonitor.done();
	}

	@Override
	public void canRestart(IRunControl.IContainerDMContext containerDmc, DataRequestMonitor<Boolean> rm) {
		// Checking if multicore is enabled.
		// If it is enabled, checking if to restart a process is supported.
		if (fBackend.getIsAttachSession() || fBackend.getSessionType() == SessionType.CORE) {
			rm.setData(false);
			rm.done();
		} else {
			IMulticoreService multicoreService = getMulticoreService();
			if (multicoreService != null) {
				rm.setData(multicoreService.isRestartSupported() ? false : true);
				rm.done();
			} else {
				rm.setData(true);
				rm.done();
			}
		}
	}

	protected IMulticoreService getMulticoreService() {
		// Looked up on each call. The tracker gives null when no multicore service is registered,
		// and canRestart checks for that.
		DsfServicesTracker fTracker = getServicesTracker();
		return fTracker.getService(IMulticoreService.class);
	}

	@Override
	protected Sequence getStartOrRestartProcessSequence(
			DsfExecutor executor,
			IRunControl.IContainerDMContext containerDmc,
			Map<String, Object> attributes,
			boolean restart,
			DataRequestMonitor<IRunControl.IContainerDMContext> rm) {
		// Start and restart both run through the Velrator 7.10 sequence.
		return new ReGdbRemoteDSFStartOrRestartProcessSequence_7_10(executor, containerDmc, attributes, restart, rm);
	}
}
