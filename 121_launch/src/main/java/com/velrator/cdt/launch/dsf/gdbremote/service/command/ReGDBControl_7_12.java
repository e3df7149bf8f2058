package com.velrator.cdt.launch.dsf.gdbremote.service.command;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.launch.dsf.gdbremote.GdbRemoteDSFinalLaunchSequence_7_2;
import com.velrator.cdt.launch.dsf.gdbremote.ReGdbRemoteDSFinalLaunchSequence_7_2;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl_7_12;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Velrator GDB Remote Debugger launch sequence depends on launch sequence type.
 */
@SuppressWarnings({"restriction"})

public class ReGDBControl_7_12 extends GDBControl_7_12 {

    private ILaunchConfiguration launchConfig;
    // The version is kept because both sequences this class builds take it as a constructor
    // argument.
    private final String fGdbVersion;

    /**
     * Instantiates a new GDB control_7_12.
     *
     * @param session
     *            the session
     * @param config
     *            the config
     * @param gdbVersion
     *            the gdb version
     * @param factory
     */
    public ReGDBControl_7_12(DsfSession session, ILaunchConfiguration config, String gdbVersion, CommandFactory factory) {
        // The base constructor is not given the version; it is stored here for the sequences only.
        super(session, config, factory);
        launchConfig= config;
        fGdbVersion= gdbVersion;
    }

    @Override
    protected Sequence getCompleteInitializationSequence(Map<String, Object> atts, RequestMonitorWithProgress rm) {
        // The initial default covers a failed read, so initialization always gets some sequence.
        String launchSeqType= "com.velrator.cdt.launch.dsf.launchSequence.e2GdbServer"; //$NON-NLS-1$
        try {
            // When the attribute is unset, this default selects the Velrator sequence.
            launchSeqType= launchConfig.getAttribute("com.velrator.cdt.launch.dsf.launchSeqType", "com.velrator.cdt.launch.dsf.launchSequence.e2GdbServer"); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (CoreException ex) {
            // The exception is logged and swallowed, so the default type is used.
            RCCorePlugin.logException(ex);
        }
        // Only the exact generic type selects the generic sequence; all other values, unknown ones
        // included, use the Velrator factory method.
        if ("com.velrator.cdt.launch.dsf.launchSequence.genericGdbServer".equals(launchSeqType)) { //$NON-NLS-1$
            return new GdbRemoteDSFinalLaunchSequence_7_2(getSession(), atts, fGdbVersion, rm); 
        } else {
            // This goes through an overridable factory so that subclasses can replace the Velrator
            // sequence without copying the type check.
            return createVelratorGdbRemoteLaunchSequence(atts, rm);
        }
    }

    // Subclasses override this to supply a different Velrator sequence; it is reached only when the
    // type is not generic.
    protected ReGdbRemoteDSFinalLaunchSequence_7_2 createVelratorGdbRemoteLaunchSequence(Map<String, Object> atts, RequestMonitorWithProgress rm) {
        return new ReGdbRemoteDSFinalLaunchSequence_7_2(getSession(), atts, fGdbVersion, rm); 
    }
}
