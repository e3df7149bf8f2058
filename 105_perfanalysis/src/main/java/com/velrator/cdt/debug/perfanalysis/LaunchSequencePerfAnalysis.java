package com.velrator.cdt.debug.perfanalysis;

import com.velrator.cdt.debug.perfanalysis.controller.PerfAnalysisController;
import com.velrator.cdt.launch.dsf.ILaunchSequencePlugin;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;

/*******************************************************************************
 * Executed in the launch sequence after debug session is ready.
 * 
 * The controller is notified here that the debug session has started.
 * 
 *******************************************************************************/
public class LaunchSequencePerfAnalysis implements ILaunchSequencePlugin
{

    /* (non-Javadoc)
     * @see com.velrator.cdt.launch.dsf.ILaunchSequencePlugin#launchStep(java.lang.String, org.eclipse.debug.core.ILaunch)
     */
    @Override
    public void launchStep(String sessionId, ILaunch launch)
    {
        // The session is looked up by id here; if it has already ended, the controller receives
        // whatever DsfSession returns for an unknown id.
        PerfAnalysisController.getInstance().sessionStarted(DsfSession.getSession(sessionId));
    }
    
}
