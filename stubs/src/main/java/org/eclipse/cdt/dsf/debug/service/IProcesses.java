/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.debug.service): IProcesses. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.service.IDsfService;

public interface IProcesses extends IDsfService {
	/** The processes (or threads) being debugged under the context. */
	interface IThreadDMContext extends org.eclipse.cdt.dsf.datamodel.IDMContext {
	}

	interface IProcessDMContext extends IThreadDMContext {
	}

	interface IThreadDMData {
		String getName();

		String getId();

		boolean isDebuggerAttached();
	}

	/** The data (name, id) of a thread or process. */
	void getExecutionData(IThreadDMContext dmc, org.eclipse.cdt.dsf.concurrent.DataRequestMonitor<IThreadDMData> rm);

	/** Detaches the debugger from the process of the context. */
	void detachDebuggerFromProcess(org.eclipse.cdt.dsf.datamodel.IDMContext dmc, org.eclipse.cdt.dsf.concurrent.RequestMonitor rm);

	void getProcessesBeingDebugged(org.eclipse.cdt.dsf.datamodel.IDMContext dmc, org.eclipse.cdt.dsf.concurrent.DataRequestMonitor<org.eclipse.cdt.dsf.datamodel.IDMContext[]> rm);
}

