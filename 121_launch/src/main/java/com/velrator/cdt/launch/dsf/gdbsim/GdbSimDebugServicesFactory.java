package com.velrator.cdt.launch.dsf.gdbsim;

import com.velrator.cdt.dsf.gdb.service.ReGDBBreakpoints_7_4;
import com.velrator.cdt.dsf.gdb.service.ReGDBBreakpoints_7_6;
import com.velrator.cdt.dsf.gdb.service.ReGDBBreakpoints_7_7;
import com.velrator.cdt.dsf.gdb.service.ReGDBMemory_7_0;
import com.velrator.cdt.dsf.gdb.service.ReGDBMemory_7_6;
import com.velrator.cdt.dsf.gdb.service.ReGDBRunControl;
import com.velrator.cdt.dsf.gdb.service.ReGDBRunControl_7_0;
import com.velrator.cdt.dsf.mi.service.ReMIMemory;

import org.eclipse.cdt.dsf.debug.service.IBreakpoints;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.gdb.service.GDBBreakpoints_7_0;
import org.eclipse.cdt.dsf.gdb.service.GDBBreakpoints_7_2;
import org.eclipse.cdt.dsf.gdb.service.GdbDebugServicesFactory;
import org.eclipse.cdt.dsf.gdb.service.command.CommandFactory_6_8;
import org.eclipse.cdt.dsf.mi.service.MIBreakpoints;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Gdb simulator factory to customize default services.
 */
public class GdbSimDebugServicesFactory extends GdbDebugServicesFactory {

    /**
     * Constructor.
     * 
     * @param config Launch configuration
     * @param version GDB version
     */
    public GdbSimDebugServicesFactory(ILaunchConfiguration config, String version) {
        // The superclass takes the version first and the configuration second, the reverse of this
        // constructor.
        super(version, config);
    }

    protected IBreakpoints createBreakpointService(DsfSession session) {

        // Order matters: newest thresholds are tested first and the first match wins. The 7.7
        // check compares versions numerically so that "7.10" and later rank above "7.7".
        if (compareVersionWith("7.7") >= 0) { //$NON-NLS-1$
            {
                return new ReGDBBreakpoints_7_7(session);
            }
        }
        // "7.5.50" sits below "7.6" lexically, so development builds between 7.5 and 7.6 already
        // get the 7.6 breakpoint service.
        if ("7.5.50".compareTo(getVersion()) <= 0) { //$NON-NLS-1$
            {
                return new ReGDBBreakpoints_7_6(session);
            }
        }
        if ("7.4".compareTo(getVersion()) <= 0) { //$NON-NLS-1$
            {
                return new ReGDBBreakpoints_7_4(session);
            }
        }

        // This exact pre-7.0 development version is treated as 7.2 for breakpoints even though it
        // compares below "7.0".
        if ("7.2".compareTo(getVersion()) <= 0 //$NON-NLS-1$
                || "6.8.50.20090414".equals(getVersion()) //$NON-NLS-1$
        ) {
            return new GDBBreakpoints_7_2(session);
        } else if ("7.0".compareTo(getVersion()) <= 0) { //$NON-NLS-1$
            return new GDBBreakpoints_7_0(session);
        } else {
            return new MIBreakpoints(session);
        }
    }

    @Override 
    protected IRunControl createRunControlService(DsfSession session) {
        // Any version at or above "7.0" in string order takes the 7.0 run control service; older
        // ones fall back to the base Velrator service.
        if ("7.0".compareTo(getVersion()) <= 0) { //$NON-NLS-1$
            return new ReGDBRunControl_7_0(session);
        } else {
            return new ReGDBRunControl(session);
        }
    }

    protected IMemory createMemoryService(DsfSession session) {
        // This uses compareVersionWith rather than raw string comparison, unlike the other factory
        // methods here.
        if (compareVersionWith("7.5.50") >= 0) { //$NON-NLS-1$
            return new ReGDBMemory_7_6(session);
        }
        if (compareVersionWith("7.0") >= 0) { //$NON-NLS-1$
            return new ReGDBMemory_7_0(session);
        }
        return new ReMIMemory(session);
    }

    /** From GDB 7.0 on, the simulator's command control, which runs the simulator's final launch sequence. */
    @Override
    protected ICommandControl createCommandControl(DsfSession session, ILaunchConfiguration config) {
        if (compareVersionWith("7.0") >= 0) { //$NON-NLS-1$
            return new GdbSimControl_7_0(session, config, new CommandFactory_6_8());
        }
        return super.createCommandControl(session, config);
    }

    /**
     * Creates an IProcesses service in the given session.  The expectation is that the 
     * service returned from this method will be initialized using the initialize method
     * before it is used.
     */
    @Override
    protected IProcesses createProcessesService(DsfSession session) { 
        // "7.2.1" must be tested before "7.2" because every string that passes the first check
        // also passes the second.
        if (compareVersionWith("7.2.1") >= 0) { //$NON-NLS-1$
            return new GdbSimDSFGDBProcesses_7_2_1(session);
        } else if ("7.2".compareTo(getVersion()) <= 0) { //$NON-NLS-1$
            return new GdbSimDSFGDBProcesses_7_2(session);
        } else
            return super.createProcessesService(session);
    }
}
