/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.gdb.service.IGDBProcesses): the processes service of a GDB session. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIProcesses;

public interface IGDBProcesses extends IMIProcesses {
	interface IGdbThreadDMData extends IThreadDMData {
		String[] getCores();

		String getOwner();
	}

	/** Whether the process of the container can be restarted. */
	void canRestart(org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext containerDmc, org.eclipse.cdt.dsf.concurrent.DataRequestMonitor<Boolean> rm);

	/** Starts the process of the container again with the launch's attributes; gives the container. */
	void restart(org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext containerDmc, java.util.Map<String, Object> attributes,
			org.eclipse.cdt.dsf.concurrent.DataRequestMonitor<org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext> rm);

	/** The threads known under the process. */
	IMIExecutionDMContext[] getExecutionContexts(IMIContainerDMContext containerDmc);
}
