/*
 * Routes disassembly requests to the session's IDisassembly service. Each of the three methods
 * finds the DSF session from the context's session id and makes its own services tracker. It then
 * calls the service at once when already on the session executor thread, or posts the call to that
 * executor. In every branch the tracker is disposed once. If the session is gone or no disassembly
 * service is found, drm completes with an ERROR status.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.cdt.dsf.Activator;

import java.math.BigInteger;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.debug.service.IDisassembly;
import org.eclipse.cdt.dsf.debug.service.IInstruction;
import org.eclipse.cdt.dsf.debug.service.IMixedInstruction;
import org.eclipse.cdt.dsf.gdb.service.GDBDisassembly_7_3;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;

/**
 * No fields, so nothing is shared between calls.
 */
public class DisassemblyServiceExecutor {

	public void getMixedInstructionsForAddresses(IDisassembly.IDisassemblyDMContext disassembleContext, final DataRequestMonitor<IMixedInstruction[]> drm, BigInteger startAddress,
											BigInteger endAddress) {

		// DsfSession.getSession returns null once the session has ended, which leads to the
		// failure branch below.
		DsfSession session = DsfSession.getSession(disassembleContext.getSessionId());

		// When the session has ended, the tracker is disposed and drm fails at once.
		final DsfServicesTracker fServicesTracker = new DsfServicesTracker(Activator.getBundleContext(),
				disassembleContext.getSessionId());

		if (session != null) {
			// With assertions enabled, an off-thread call fails here; with them disabled, the next
			// check posts the work to the executor instead.
			assert session.getExecutor().isInExecutorThread() : "getMixedInstructionsForAddresses MUST be called from session executor thread";

			if (!session.getExecutor().isInExecutorThread()) {
				DsfExecutor exec = session.getExecutor();
				// The tracker is still needed when the task runs, so disposing it is left to the
				// task's finally block.
				exec.execute(() -> {
					try {
						IDisassembly disassemblyService = fServicesTracker.getService(IDisassembly.class);
						if (disassemblyService != null) {
							disassemblyService.getMixedInstructions(disassembleContext, startAddress, endAddress, drm);
						} else {
							// done with a status both sets the error and completes drm, so the
							// caller is always answered.
							drm.done(Activator.createStatus(IStatus.ERROR, "Disassembly service is not available", null)); //$NON-NLS-1$
						}
					} finally {
						// finally disposes the tracker even if the service call throws; the
						// service reference was already obtained.
						fServicesTracker.dispose();
					}
	
				});
			}
			else {
				try {
					IDisassembly disassemblyService = fServicesTracker.getService(IDisassembly.class);
					if (disassemblyService != null) {
						disassemblyService.getMixedInstructions(disassembleContext, startAddress, endAddress, drm);
					} else {
						drm.done(Activator.createStatus(IStatus.ERROR, "Disassembly service is not available", null)); //$NON-NLS-1$
					}
				} finally {
					fServicesTracker.dispose();
				}
			}
		} else {
			// The tracker made above is released before reporting that the session is gone.
			fServicesTracker.dispose();
			drm.done(Activator.createStatus(IStatus.ERROR, "Debug session is not active", null)); //$NON-NLS-1$
		}
		
	}

	/**
	 * Same routing as getMixedInstructionsForAddresses, but for plain instructions in a
	 * start-to-end address range.
	 */
	public void getInstructionsForAddresses(final int recordIndex, IDisassembly.IDisassemblyDMContext disassembleContext, final DataRequestMonitor<IInstruction[]> drm,
			final BigInteger startAddress, BigInteger endAddress){
		DsfSession session = DsfSession.getSession(disassembleContext.getSessionId());
		
		final DsfServicesTracker fServicesTracker = new DsfServicesTracker(Activator.getBundleContext(),
				disassembleContext.getSessionId());

		if (session != null) {
			assert session.getExecutor().isInExecutorThread() : "getInstructionsForAddresses MUST be called from session executor thread";

			if (!session.getExecutor().isInExecutorThread()) {
				DsfExecutor exec = session.getExecutor();
				exec.execute(() -> {
					try {
						IDisassembly disassemblyService = fServicesTracker.getService(IDisassembly.class);
						if (disassemblyService != null) {
							disassemblyService.getInstructions(disassembleContext, startAddress, endAddress, drm);
						} else {
							drm.done(Activator.createStatus(IStatus.ERROR, "Disassembly service is not available", null)); //$NON-NLS-1$
						}
					} finally {
						fServicesTracker.dispose();
					}
	
				});
			}
			else {
			
				try {
					IDisassembly disassemblyService = fServicesTracker.getService(IDisassembly.class);
					if (disassemblyService != null) {
						// Only this on-thread branch checks for GDBDisassembly_7_3 and passes true
						// as its extra argument; the posted branch above uses the plain interface
						// call.
						if (disassemblyService instanceof GDBDisassembly_7_3) {
							((GDBDisassembly_7_3) disassemblyService).getInstructions(disassembleContext, startAddress, endAddress, true, drm);
						}
						else {
							disassemblyService.getInstructions(disassembleContext, startAddress, endAddress, drm);
						}
					} else {
						drm.done(Activator.createStatus(IStatus.ERROR, "Disassembly service is not available", null)); //$NON-NLS-1$
					}
				} finally {
					fServicesTracker.dispose();
				}
			}
		} else {
			fServicesTracker.dispose();
			drm.done(Activator.createStatus(IStatus.ERROR, "Debug session is not active", null)); //$NON-NLS-1$
		}
	}

	/**
	 * Asks for mixed source and assembly starting at a file and line, with instructionCount passed
	 * through to the service as given.
	 */
	public void getMixedInstructionsForFile(IDisassembly.IDisassemblyDMContext disassembleContext, final String fileName, final int lineNum, final int instructionCount, final DataRequestMonitor<IMixedInstruction[]> drm) {

		DsfSession session = DsfSession.getSession(disassembleContext.getSessionId());

		final DsfServicesTracker fServicesTracker = new DsfServicesTracker(Activator.getBundleContext(),
				disassembleContext.getSessionId());

		if (session != null) {
			assert session.getExecutor().isInExecutorThread() : "getMixedInstructionsForFile MUST be called from session executor thread";

			if (!session.getExecutor().isInExecutorThread()) {
				DsfExecutor exec = session.getExecutor();
				exec.execute(() -> {
					try {
						IDisassembly disassemblyService = fServicesTracker.getService(IDisassembly.class);
						if (disassemblyService != null) {
							disassemblyService.getMixedInstructions(disassembleContext, fileName, lineNum, instructionCount, drm);
						} else {
							drm.done(Activator.createStatus(IStatus.ERROR, "Disassembly service is not available", null)); //$NON-NLS-1$
						}
					} finally {
						fServicesTracker.dispose();
					}
	
				});
			}
			else {
				try {
					IDisassembly disassemblyService = fServicesTracker.getService(IDisassembly.class);
					if (disassemblyService != null) {
						disassemblyService.getMixedInstructions(disassembleContext, fileName, lineNum, instructionCount, drm);
					} else {
						drm.done(Activator.createStatus(IStatus.ERROR, "Disassembly service is not available", null)); //$NON-NLS-1$
					}
				} finally {
					fServicesTracker.dispose();
				}
			}
		} else {
			// Same early failure as the other two methods: dispose the tracker, then fail drm.
			fServicesTracker.dispose();
			drm.done(Activator.createStatus(IStatus.ERROR, "Debug session is not active", null)); //$NON-NLS-1$
		}
	}
}
