/* Stand-in for Eclipse CDT's DSF (org.eclipse.cdt.dsf.debug.service.IMultiRunControl): run control over several contexts at once. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;

public interface IMultiRunControl extends IRunControl {
	/** Whether every one of the contexts is suspended. */
	void isSuspendedAll(IExecutionDMContext[] contexts, DataRequestMonitor<Boolean> rm);
}
