/*
 * Adds one step to the remote GDB service startup for multistage launches. After all the inherited
 * steps, an AdmService is created on the launch's session and initialized with the step's request
 * monitor.
 */
package com.velrator.cdt.launch.dsf.gdbremote;

import com.velrator.cdt.debug.adm.internal.services.AdmService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IProgressMonitor;

public class ReGdbRemoteServicesLaunchSequenceMultiStage extends ReGdbRemoteServicesLaunchSequence {

    /**
     * A separate field from the parent's private one of the same name; both hold the launch passed
     * to the constructor.
     */
    private GdbLaunch fLaunch;

    public ReGdbRemoteServicesLaunchSequenceMultiStage(DsfSession session, GdbLaunch launch, IProgressMonitor pm) {
        super(session, launch, pm);
        fLaunch = launch;
    }

    @Override
    public org.eclipse.cdt.dsf.concurrent.Sequence.Step[] getSteps() {
        List<org.eclipse.cdt.dsf.concurrent.Sequence.Step> steps = new ArrayList<>(Arrays.asList(super.getSteps()));
        // Appended last, so AdmService starts only after every step of the parent sequence has
        // completed.
        steps.add(new org.eclipse.cdt.dsf.concurrent.Sequence.Step() {
            @Override
            public void execute(RequestMonitor requestMonitor) {
                AdmService admService = new AdmService(fLaunch.getSession());
                admService.initialize(requestMonitor);
            }
        });

        return steps.toArray(new org.eclipse.cdt.dsf.concurrent.Sequence.Step[0]);
    }
}
