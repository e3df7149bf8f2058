/*
 * Wraps the GDB 7.0 run control so that resume and step report unavailable until the data model
 * has been initialized. It also passes only the file name of a source path on to move-to-line.
 */
package com.velrator.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DataModelInitializedEvent;
import org.eclipse.cdt.dsf.gdb.service.GDBRunControl_7_0;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.Path;

public class ReGDBRunControl_7_0 extends GDBRunControl_7_0 {

	/**
	 * Becomes true on DataModelInitializedEvent; nothing here sets it back to false.
	 */
	private boolean fRunControlOperationsEnabled = false;
	
	public ReGDBRunControl_7_0(DsfSession session) {
		super(session);
	}

	@DsfServiceEventHandler
	public void eventDispatched(DataModelInitializedEvent e) {
		fRunControlOperationsEnabled = true;
	}

	@Override
	public void canResume(IExecutionDMContext context, DataRequestMonitor<Boolean> rm) {
		// Before initialization, answers false directly without asking the base service.
		if (!fRunControlOperationsEnabled) {
			rm.setData(false);
			rm.done();
			return;
		}
		super.canResume(context, rm);
	}

	@Override
	public void canStep(IExecutionDMContext context, StepType stepType, DataRequestMonitor<Boolean> rm) {
		if (!fRunControlOperationsEnabled) {
			rm.setData(false);
			rm.done();
			return;
		}
		super.canStep(context, stepType, rm);
	}
	
	@Override
	public void moveToLine(IExecutionDMContext context, String sourceFile, int lineNumber, boolean resume, RequestMonitor rm) {
		// Cuts the path to its last segment, so "/work/src/main.c" becomes "main.c" before GDB
		// receives it.
		Path path = new Path(sourceFile);
		String fileName = path.lastSegment();
		super.moveToLine(context, fileName, lineNumber, resume, rm);
	}
}
