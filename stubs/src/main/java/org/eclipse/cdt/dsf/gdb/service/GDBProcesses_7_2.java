/* Stand-in for Eclipse CDT's DSF-GDB processes service (org.eclipse.cdt.dsf.gdb.service.GDBProcesses_7_2): the
 * processes service for GDB 7_2 and later; no GDB runs behind it. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;

public class GDBProcesses_7_2 extends GDBProcesses_7_1 {

	public GDBProcesses_7_2(DsfSession session) {
		super(session);
	}

	/** Makes a new inferior for the program and starts it: runs the sequence of getDebugNewProcessSequence. */
	public void debugNewProcess(IDMContext dmc, String file, Map<String, Object> attributes, DataRequestMonitor<IDMContext> rm) {
		getExecutor().execute(getDebugNewProcessSequence(getExecutor(), true, dmc, file, attributes, rm));
	}

	protected Sequence getDebugNewProcessSequence(DsfExecutor executor, boolean isInitial, IDMContext dmc, String file,
			Map<String, Object> attributes, DataRequestMonitor<IDMContext> rm) {
		return new DebugNewProcessSequence_7_2(executor, isInitial, dmc, file, attributes, rm);
	}
}
