package com.velrator.cdt.launch.dsf.gdbsim;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.gdb.service.GDBProcesses_7_2;
import org.eclipse.cdt.dsf.service.DsfSession;

/**
 * The processes service of a GDB simulator session: a new process is started by the simulator's
 * sequence, which connects the simulator and downloads the program.
 */
public class GdbSimDSFGDBProcesses_7_2 extends GDBProcesses_7_2 {

	public GdbSimDSFGDBProcesses_7_2(DsfSession session) {
		super(session);
	}

	@Override
	protected Sequence getDebugNewProcessSequence(DsfExecutor executor, boolean isInitial, IDMContext dmc, String file,
			Map<String, Object> attributes, DataRequestMonitor<IDMContext> rm) {
		return new GdbSimDSFDebugNewProcessSequence_7_2(executor, isInitial, dmc, file, attributes, rm);
	}
}
