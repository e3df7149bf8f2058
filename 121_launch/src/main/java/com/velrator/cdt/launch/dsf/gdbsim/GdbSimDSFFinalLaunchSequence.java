package com.velrator.cdt.launch.dsf.gdbsim;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.gdb.launching.FinalLaunchSequence_7_2;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.service.SessionType;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The final launch sequence of a GDB simulator session: the GDB final launch sequence on the
 * session of the launch; the simulator is connected when the process is made
 * ({@link GdbSimDSFDebugNewProcessSequence_7_2}). The simulator session is always a local run.
 */
public class GdbSimDSFFinalLaunchSequence extends FinalLaunchSequence_7_2 {

	public GdbSimDSFFinalLaunchSequence(DsfExecutor executor, GdbLaunch launch, SessionType sessionType,
			Map<String, Object> attributes, boolean attach, IProgressMonitor pm) {
		super(launch.getSession(), attributes, new RequestMonitorWithProgress(executor, pm));
	}
}
