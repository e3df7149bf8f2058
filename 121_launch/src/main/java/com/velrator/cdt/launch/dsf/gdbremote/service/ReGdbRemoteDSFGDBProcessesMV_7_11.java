/*
 * Gives the same thread-data and detach behaviour as the 7.10 variant, layered here on
 * GDBProcesses_7_11. Thread ids are built from MI thread output, and a detach first removes the
 * process's core from the multicore service.
 */
package com.velrator.cdt.launch.dsf.gdbremote.service;

import com.velrator.cdt.dsf.gdb.service.IMulticoreService;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.gdb.service.GDBProcesses_7_1;
import org.eclipse.cdt.dsf.gdb.service.GDBProcesses_7_11;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses;
import org.eclipse.cdt.dsf.mi.service.IMIProcessDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIThread;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;

@Deprecated
public class ReGdbRemoteDSFGDBProcessesMV_7_11 extends GDBProcesses_7_11 {

	public ReGdbRemoteDSFGDBProcessesMV_7_11(DsfSession session) {
		super(session);
	}

	/**
	 * Example: os id "42" with details "core 0" gives "42 " and then "42". A missing os id gives
	 * "(core0)" from the details, and with both empty the thread gets no data (null). The name
	 * defaults to an empty string.
	 */
	@Override
	protected IGDBProcesses.IGdbThreadDMData createThreadDMData(MIThread thread){
		String id = ""; //$NON-NLS-1$
		if(thread.getOsId() != null){
			id = thread.getOsId();
		}

		final String details = thread.getDetails();
		if(details != null && ! details.isEmpty()) {
			if(! id.isEmpty()){
				id = id + " ";  //$NON-NLS-1$
			}else{
				id = id + "(" + details + ")";  //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		if(id.isEmpty()){
			return null;
		}else{
			final String core = details;
			final String name = thread.getName();
			final String trueID = id.replaceAll("\\s+", ""); //$NON-NLS-1$ //$NON-NLS-2$

			return new GDBProcesses_7_1.MIThreadDMData_7_1(name == null ? "": name, trueID, core == null ? null : new String[] { core }); //$NON-NLS-1$
		}
	}

	@Override
	public void detachDebuggerFromProcess(final IDMContext dmc, final RequestMonitor rm) {
		// Get the process id
		IMIProcessDMContext procDmc = DMContexts.getAncestorOfType(dmc, IMIProcessDMContext.class);
		DsfServicesTracker fTracker = getServicesTracker();
		// The multicore service is looked up through the services tracker on each detach. The
		// process id must parse as an int, and the core is dropped from the session before the
		// base detach completes rm.
		IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
		int procID = Integer.parseInt(procDmc.getProcId());

		multicoreService.removeCoreFromGDBSession(procID, true);

		super.detachDebuggerFromProcess(dmc, rm);
	}
}
