/*
 * Changes the GDB run control only in how move-to-line targets are named: the source path is cut
 * to its last segment, so "/work/src/main.c" is passed on as "main.c".
 */
package com.velrator.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.gdb.service.GDBRunControl;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.Path;

public class ReGDBRunControl extends GDBRunControl {

	public ReGDBRunControl(DsfSession session) {
		super(session);
	}
	
	@Override
	public void moveToLine(IExecutionDMContext context, String sourceFile, int lineNumber, boolean resume, RequestMonitor rm) {
		Path path = new Path(sourceFile);
		String fileName = path.lastSegment();
		super.moveToLine(context, fileName, lineNumber, resume, rm);
	}	
}
