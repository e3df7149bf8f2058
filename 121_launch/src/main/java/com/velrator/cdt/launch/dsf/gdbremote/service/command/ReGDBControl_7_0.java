package com.velrator.cdt.launch.dsf.gdbremote.service.command;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.launch.dsf.gdbremote.GdbRemoteDSFinalLaunchSequence_7_2;
import com.velrator.cdt.launch.dsf.gdbremote.ReGdbRemoteDSFinalLaunchSequence_7_2;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl_7_0;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * The Class ReGDBControl_7_0.
 */
@SuppressWarnings({"restriction", "deprecation"})

public class ReGDBControl_7_0 extends GDBControl_7_0 {

    /** The launch config. */
    private ILaunchConfiguration launchConfig;

    /**
     * Instantiates a new re GDB control_7_0.
     * 
     * @param session
     * @param config
     * @param factory 
     */
    public ReGDBControl_7_0(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
        // The configuration is stored for the launch sequence choice made later during
        // initialization.
        super(session, config, factory);
        this.launchConfig = config;
    }

    @Override
    protected Sequence getCompleteInitializationSequence(Map<String, Object> atts, RequestMonitorWithProgress rm) {
        // The default is set before the read so that a CoreException still leaves a valid type.
        String launchSeqType = "com.velrator.cdt.launch.dsf.launchSequence.e2GdbServer";
        try {
            // An absent attribute returns the same default, which selects the Velrator sequence.
            launchSeqType = launchConfig.getAttribute("com.velrator.cdt.launch.dsf.launchSeqType", "com.velrator.cdt.launch.dsf.launchSequence.e2GdbServer");
        } catch (CoreException ex) {
            // The failure is only logged; the launch continues with the default type.
            RCCorePlugin.logException(ex);
        }
        // The literal comes first in equals, so the check is null-tolerant; every value other than
        // the generic type picks the Velrator sequence.
        if ("com.velrator.cdt.launch.dsf.launchSequence.genericGdbServer".equals(launchSeqType)) {
            return new GdbRemoteDSFinalLaunchSequence_7_2(getSession(), atts, rm);
        } else {
            return new ReGdbRemoteDSFinalLaunchSequence_7_2(getSession(), atts, rm);
        }
    }
}
