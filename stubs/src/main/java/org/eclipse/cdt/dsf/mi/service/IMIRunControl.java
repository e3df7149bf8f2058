/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service): IMIRunControl. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.debug.service.IRunControl;

public interface IMIRunControl extends IRunControl {
	/** Runs the steps one after the other with the target able to take commands. */
	void executeWithTargetAvailable(org.eclipse.cdt.dsf.datamodel.IDMContext ctx, org.eclipse.cdt.dsf.concurrent.Sequence.Step[] stepsToExecute, org.eclipse.cdt.dsf.concurrent.RequestMonitor rm);
}

