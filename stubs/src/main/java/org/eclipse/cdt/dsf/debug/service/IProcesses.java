/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.debug.service): IProcesses. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.service.IDsfService;

public interface IProcesses extends IDsfService {
	/** The processes (or threads) being debugged under the context. */
	void getProcessesBeingDebugged(org.eclipse.cdt.dsf.datamodel.IDMContext dmc, org.eclipse.cdt.dsf.concurrent.DataRequestMonitor<org.eclipse.cdt.dsf.datamodel.IDMContext[]> rm);
}

