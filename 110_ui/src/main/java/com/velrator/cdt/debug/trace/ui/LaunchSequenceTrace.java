package com.velrator.cdt.debug.trace.ui;

import com.velrator.cdt.debug.trace.ui.controller.TraceController;
import com.velrator.cdt.launch.dsf.ILaunchSequencePlugin;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;

/**
 * Launch sequence step that hands each newly started debug session to the shared TraceController.
 */
public class LaunchSequenceTrace implements ILaunchSequencePlugin {

	@Override
	public void launchStep(String sessionId, ILaunch launch) {
		// A debug session has been started; notify the TraceController about it.
		DsfSession session = DsfSession.getSession(sessionId);
		TraceController.getInstance().sessionStarted(session);
	}

}
