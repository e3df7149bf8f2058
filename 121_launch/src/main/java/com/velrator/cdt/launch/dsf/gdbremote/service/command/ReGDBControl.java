package com.velrator.cdt.launch.dsf.gdbremote.service.command;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.launch.dsf.gdbremote.GdbRemoteDSFinalLaunchSequence_7_2;
import com.velrator.cdt.launch.dsf.gdbremote.ReGdbRemoteDSFinalLaunchSequence_7_2;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * The Class ReGDBControl.
 */
@SuppressWarnings({"restriction", "deprecation"})
public class ReGDBControl extends GDBControl {

    /** The launch config. */
    private ILaunchConfiguration launchConfig;

    /**
     * Velrator GDB Remote Debugger launch sequence depends on launch sequence type.
     *
     * @param session
     *            the session
     * @param config
     *            the config
     * @param factory
     *            the factory
     */
    public ReGDBControl(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
        // The configuration is kept because the launch sequence type is read from it only when
        // initialization runs, not when the control is built.
        super(session, config, factory);
        this.launchConfig = config;
    }

    @Override
    protected Sequence getCompleteInitializationSequence(Map<String, Object> atts, RequestMonitorWithProgress rm) {
        // Starting from the default means that a failed attribute read still ends in the Velrator
        // sequence.
        String launchSeqType = "com.velrator.cdt.launch.dsf.launchSequence.e2GdbServer";
        try {
            // A missing attribute yields the same default as the initial value, so an unset
            // configuration selects the Velrator sequence.
            launchSeqType = launchConfig.getAttribute("com.velrator.cdt.launch.dsf.launchSeqType", "com.velrator.cdt.launch.dsf.launchSequence.e2GdbServer");
        } catch (CoreException ex) {
            // The error is logged and not rethrown, so the launch goes on with the default
            // sequence.
            RCCorePlugin.logException(ex);
        }
        // Only an exact match of the generic type selects the generic sequence; any other value,
        // including an unknown one, falls through to the Velrator sequence.
        if ("com.velrator.cdt.launch.dsf.launchSequence.genericGdbServer".equals(launchSeqType)) {
            return new GdbRemoteDSFinalLaunchSequence_7_2(getSession(), atts, rm);
        } else {
            return new ReGdbRemoteDSFinalLaunchSequence_7_2(getSession(), atts, rm);
        }
    }
}
