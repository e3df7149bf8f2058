package com.velrator.cdt.launch.dsf.gdbremote.service.command;

import com.velrator.cdt.launch.dsf.gdbremote.MultiStageFinalLaunchSequence_8_0;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * GDB control that always uses the multi-stage final launch sequence.
 */
public class ReGDBControl_7_12_MultiStage extends ReGDBControl_7_12 {

    /**
     * The parent's version field is private, so a copy is kept here for the multi-stage sequence.
     */
    private final String fGdbVersion;

    public ReGDBControl_7_12_MultiStage(DsfSession session, ILaunchConfiguration config, String gdbVersion, CommandFactory factory) {
        // The parent also records the version, but this class cannot read that field.
        super(session, config, gdbVersion, factory);
        fGdbVersion = gdbVersion;
    }

    /**
     * Override of super method to get a sequence that provides the tailored sequence of initialisation steps expected to be performed
     * during debugger-connect() [i.e. debugger connects to the target.]
     * @param attributes the launch attributes
     * @param rm request monitor.
     * @return the sequence to run.
     */
    @Override
    protected Sequence getCompleteInitializationSequence(Map<String, Object> attributes, RequestMonitorWithProgress rm) {
        // The launch sequence type attribute is never consulted here, so even a configuration
        // naming the generic server gets the multi-stage sequence.
        return new MultiStageFinalLaunchSequence_8_0(getSession(), attributes, fGdbVersion, rm);
    }
}
