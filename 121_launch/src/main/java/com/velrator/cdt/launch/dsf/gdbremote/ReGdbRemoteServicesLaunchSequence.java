/*
 * Supplies the step list that starts the DSF services of a remote GDB launch. Beyond the standard
 * services, it adds a logging service fed by the plugin's logger, a persistence service and a
 * realtime session service, all bound to the launch's own session.
 */
package com.velrator.cdt.launch.dsf.gdbremote;

import com.velrator.cdt.debug.realtimemanager.internal.services.RealtimeSessionService;
import com.velrator.cdt.dsf.gdb.service.DsfPersistenceService;
import com.velrator.cdt.dsf.gdb.service.VelratorLoggingService;
import com.velrator.logging.VelratorLoggingPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.launching.ServicesLaunchSequence;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IProgressMonitor;

public class ReGdbRemoteServicesLaunchSequence extends ServicesLaunchSequence {

    /**
     * Read by the step bodies when they run, to get the session that the new services join.
     */
    private GdbLaunch fLaunch;

    public ReGdbRemoteServicesLaunchSequence(DsfSession session, GdbLaunch launch, IProgressMonitor pm) {
        super(session, launch, pm);
        fLaunch = launch;
    }

    @Override
    public org.eclipse.cdt.dsf.concurrent.Sequence.Step[] getSteps() {
        // The parent service steps run first. The three Velrator services are appended in a fixed
        // order (logging, persistence, realtime), each completing its step through the request
        // monitor passed to initialize.
        List<org.eclipse.cdt.dsf.concurrent.Sequence.Step> steps = new ArrayList<>(Arrays.asList(super.getSteps()));
        steps.add(new org.eclipse.cdt.dsf.concurrent.Sequence.Step() {
            @Override
            public void execute(RequestMonitor requestMonitor) {
                // Services are created inside execute, so calling getSteps on its own starts
                // nothing; each service exists only once its step runs.
                VelratorLoggingService velratorLoggingService = new VelratorLoggingService(fLaunch.getSession(),
                        VelratorLoggingPlugin.getDefault().getVelratorLogger());
                velratorLoggingService.initialize(requestMonitor);
            }
        });
        steps.add(new org.eclipse.cdt.dsf.concurrent.Sequence.Step() {
            @Override
            public void execute(RequestMonitor requestMonitor) {
                DsfPersistenceService dsfPersistenceService = new DsfPersistenceService(fLaunch.getSession());
                dsfPersistenceService.initialize(requestMonitor);
            }
        });
        steps.add(new org.eclipse.cdt.dsf.concurrent.Sequence.Step() {
            @Override
            public void execute(RequestMonitor requestMonitor) {
                RealtimeSessionService realtimeSessionService = new RealtimeSessionService(fLaunch.getSession());
                realtimeSessionService.initialize(requestMonitor);
            }
        });

        // Returns a fresh array, so a subclass can copy it and append more steps, as the
        // multistage sequence does.
        return steps.toArray(new org.eclipse.cdt.dsf.concurrent.Sequence.Step[0]);
    }
}
