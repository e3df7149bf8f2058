package com.velrator.cdt.launch.dsf.gdbremote.service.command;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.launch.dsf.gdbremote.GdbRemoteDSFinalLaunchSequence_7_2;
import com.velrator.cdt.launch.dsf.gdbremote.ReGdbRemoteDSFinalLaunchSequence_7_2;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl_7_7;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Velrator GDB Remote Debugger launch sequence depends on launch sequence type.
 */
@SuppressWarnings({"restriction"})

public class ReGDBControl_7_7 extends GDBControl_7_7 {

    private ILaunchConfiguration launchConfig;

    // The configuration is stored so that the sequence type can be read later during
    // initialization.
    public ReGDBControl_7_7(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
        super(session, config, factory);
        this.launchConfig = config;
    }

    @Override
    protected Sequence getCompleteInitializationSequence(Map<String, Object> atts, RequestMonitorWithProgress rm) {
        // The default remains if the attribute read fails, so a sequence is always returned.
        String launchSeqType= "com.velrator.cdt.launch.dsf.launchSequence.e2GdbServer"; //$NON-NLS-1$
        try {
            // An unset attribute also resolves to the default, which is the Velrator sequence.
            launchSeqType= launchConfig.getAttribute("com.velrator.cdt.launch.dsf.launchSeqType", "com.velrator.cdt.launch.dsf.launchSequence.e2GdbServer"); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (CoreException ex) {
            // The exception is logged and ignored, so initialization uses the default.
            RCCorePlugin.logException(ex);
        }
        // Only the exact generic type gives the generic sequence; any other value goes to the
        // overridable factory.
        if ("com.velrator.cdt.launch.dsf.launchSequence.genericGdbServer".equals(launchSeqType)) { //$NON-NLS-1$
            return new GdbRemoteDSFinalLaunchSequence_7_2(getSession(), atts, rm); 
        } else {
            // The factory call lets subclasses swap the Velrator sequence while keeping this type
            // check.
            return createVelratorGdbRemoteLaunchSequence(atts, rm);
        }
    }

    // Override this to change the Velrator sequence; it is used only for types other than generic.
    protected ReGdbRemoteDSFinalLaunchSequence_7_2 createVelratorGdbRemoteLaunchSequence(Map<String, Object> atts, RequestMonitorWithProgress rm) {
        return new ReGdbRemoteDSFinalLaunchSequence_7_2(getSession(), atts, rm);
    }
}
