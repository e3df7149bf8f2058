package com.velrator.cdt.debug.debugconsole.ui;

import com.velrator.cdt.debug.debugconsole.ui.controller.DebugConsoleController;
import com.velrator.cdt.launch.dsf.ILaunchSequencePlugin;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;

/**
 * Launch sequence step that attaches the console controller to the debug session.
 */
public class LaunchSequenceDebugVirtualConsole implements ILaunchSequencePlugin {

	public LaunchSequenceDebugVirtualConsole() {
		
		// Empty constructor
	}
	
	/**
	 * Connect Debug Virtual Console view to the session
	 * 
	 * @param sessionId of the debug session
	 * @param launch object for which the sequence is run
	 */
	@Override
	public void launchStep(String sessionId, ILaunch launch) {
		// The session lookup may return null for an unknown or ended id; sessionStarted receives
		// that value as is.
		DebugConsoleController.getInstance().sessionStarted(DsfSession.getSession(sessionId));
	}
}
