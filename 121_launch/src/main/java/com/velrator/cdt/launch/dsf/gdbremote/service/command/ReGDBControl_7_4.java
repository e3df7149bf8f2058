package com.velrator.cdt.launch.dsf.gdbremote.service.command;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.launch.dsf.gdbremote.GdbRemoteDSFinalLaunchSequence_7_2;
import com.velrator.cdt.launch.dsf.gdbremote.ReGdbRemoteDSFinalLaunchSequence_7_2;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl_7_4;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * The Class ReGDBControl_7_4.
 */
@SuppressWarnings({"restriction", "deprecation"})

public class ReGDBControl_7_4 extends GDBControl_7_4 {

    /** The launch config. */
    private ILaunchConfiguration launchConfig;

    /**
     * Instantiates a new re GDB control_7_4.
     * 
     * @param session
     * @param config
     * @param factory
     */
    public ReGDBControl_7_4(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
        // The configuration is kept for the sequence type lookup made at initialization.
        super(session, config, factory);
        this.launchConfig = config;
    }

    @Override
    protected Sequence getCompleteInitializationSequence(Map<String, Object> atts, RequestMonitorWithProgress rm) {
        // Initializing to the default ensures that a CoreException still yields the Velrator
        // sequence.
        String launchSeqType = "com.velrator.cdt.launch.dsf.launchSequence.e2GdbServer";
        try {
            // A missing attribute falls back to the same default value.
            launchSeqType = launchConfig.getAttribute("com.velrator.cdt.launch.dsf.launchSeqType", "com.velrator.cdt.launch.dsf.launchSequence.e2GdbServer");
        } catch (CoreException ex) {
            // The failure is logged, not propagated, so the launch proceeds.
            RCCorePlugin.logException(ex);
        }
        // An exact generic match alone selects the generic sequence; other values, unknown ones
        // included, use the Velrator sequence.
        if ("com.velrator.cdt.launch.dsf.launchSequence.genericGdbServer".equals(launchSeqType)) {
            return new GdbRemoteDSFinalLaunchSequence_7_2(getSession(), atts, rm);
        } else {
            return new ReGdbRemoteDSFinalLaunchSequence_7_2(getSession(), atts, rm);
        }
    }
}
