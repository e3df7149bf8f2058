/*
 * Hooks coverage into the launch sequence: its step finds the debug session by id and starts
 * coverage for it through the shared controller.
 */
package com.velrator.cdt.debug.coverage;

import com.velrator.cdt.debug.coverage.controller.CoverageController;
import com.velrator.cdt.launch.dsf.ILaunchSequencePlugin;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;

public class LaunchSequenceCoverage implements ILaunchSequencePlugin {

	@Override
	public void launchStep(String sessionId, ILaunch launch) {

		CoverageController.getInstance().sessionStart(DsfSession.getSession(sessionId));
	}
}
