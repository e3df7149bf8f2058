/*
 * Makes sure a debug session has an EventpointManagerService. The step looks the service up
 * through the session's services tracker and creates and initializes one only when none is found.
 */
package com.velrator.cdt.debug.eventpoints.launch;

import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.core.EventpointManagerService;
import com.velrator.cdt.launch.dsf.ILaunchSequencePlugin;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;

/**
 * Launch sequence step that creates and initializes the eventpoint service for the debug session if it is not
 * already registered.
 * 
 */
public class EventpointLaunchSequenceStep implements ILaunchSequencePlugin
{

    /**
     * Constructor
     */
    public EventpointLaunchSequenceStep()
    {
    }

    @Override
    public void launchStep(String sessionId, ILaunch launch)
    {
        DsfServicesTracker tracker = new DsfServicesTracker(EventpointsPlugin.getBundleContext(), sessionId);
        EventpointManagerService service = tracker.getService(EventpointManagerService.class);
        // The tracker serves this single lookup, so it is disposed at once to release its service
        // references.
        tracker.dispose();
        if (service == null)
        {
            DsfSession session = DsfSession.getSession(sessionId);
            service = new EventpointManagerService(session);
            // The monitor has no parent and launchStep never checks it, so an initialization
            // failure is not passed back to the launch sequence.
            service.initialize(new RequestMonitor(session.getExecutor(), null));
        }

    }

}
