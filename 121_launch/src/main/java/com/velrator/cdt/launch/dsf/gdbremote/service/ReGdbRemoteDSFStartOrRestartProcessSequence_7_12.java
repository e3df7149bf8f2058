/*
 * Extends the GDB 7.12 start-or-restart process sequence with the same remote-target steps as its
 * 7.10 counterpart. A service lookup step is inserted after base initialization, a hardware reset
 * follows it, and memory initialization follows program start. A conditional stop-at breakpoint
 * step is also present. fTracker and fCommandControl are filled by the lookup step and read by
 * later steps, so the inserted order matters. The breakpoint kind is settled by queued target
 * queries that fall back from an address-based availability check to a count of free software
 * breakpoints.
 */
package com.velrator.cdt.launch.dsf.gdbremote.service;

import com.velrator.cdt.dsf.gdb.service.command.CLIInfoAddress;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoAddressInfo;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorGetIntInfo;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorGetNoSwBkptsAvailable;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorQueryBreakpointAvailability;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorQueryBreakpointAvailabilityInfo;
import com.velrator.cdt.launch.DebugConfigAttributeUtils;
import com.velrator.cdt.launch.dsf.Activator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.ImmediateDataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.gdb.service.IGDBMemory;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses;
import org.eclipse.cdt.dsf.gdb.service.StartOrRestartProcessSequence_7_12;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.IMICommandControl;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIBreakInsert;
import org.eclipse.cdt.dsf.mi.service.command.output.MIBreakInsertInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

public class ReGdbRemoteDSFStartOrRestartProcessSequence_7_12 extends StartOrRestartProcessSequence_7_12
{

    /** The session ID */
    private String fSessionId;

	/**
	 * DSF services tracker owned by this sequence. It lives from the remote init step until
	 * cleanup, or until rollback or a failed lookup disposes it.
	 */
	private DsfServicesTracker fTracker;

	/**
	 * Used to queue every CLI and MI command here; it is null until the remote init step runs.
	 */
	private IGDBControl fCommandControl;

	/**
	 * Only fetched and checked for null in the remote init step; nothing else here reads it.
	 */
	private IGDBProcesses fProcService;

    /**
     * Fetched from the MI command control service and checked for null; no other method here uses
     * it.
     */
    private CommandFactory fCommandFactory;
    /** The launched launch object */
    private ILaunch fLaunch;


    /**
     * Takes the launch from the session of the container context so the stop-at step can read its
     * configuration.
     */
    public ReGdbRemoteDSFStartOrRestartProcessSequence_7_12(DsfExecutor executor, IRunControl.IContainerDMContext containerDmc,
			Map<String, Object> attributes, boolean restart,
			DataRequestMonitor<IRunControl.IContainerDMContext> rm) {
        super(executor, containerDmc, attributes, restart, rm);

        fSessionId = containerDmc.getSessionId();
        DsfSession session = DsfSession.getSession(fSessionId);
        this.fLaunch = (ILaunch) session.getModelAdapter(ILaunch.class);
	}

    @Override
    /*
     * The Substitution of the function can be done with the help
     * of associating proper keys to the steps in FinalLaunchSequence.
     */
    protected String[] getExecutionOrder(String group) {
        // Any group other than the top level yields null.
        if ("GROUP_TOP_LEVEL".equals(group)) {
            // Wrapped in an ArrayList because the fixed-size Arrays.asList view would throw on
            // insertion.
            List<String> orderList = new ArrayList<String>(Arrays.asList(super.getExecutionOrder("GROUP_TOP_LEVEL")));

            // Lands one slot past base initialization: with base init at index 1, the new step
            // takes index 2 and later steps shift right. A missing name gives index -1 + 1 = 0.
            orderList.add(orderList.indexOf("stepInitializeBaseSequence")+1, "stepInitializeGdbRemoteSequence_7_12");

            // The reset must follow the remote init step, because it queues through
            // fCommandControl.
            orderList.add(orderList.indexOf("stepInitializeGdbRemoteSequence_7_12")+1, "stepResetHardware");

            //Insert memory init after stepRunProgram, if it hasn't been already inserted
            if(!orderList.contains("stepInitializeMemory")){
                // Memory initialization is placed one slot after stepRunProgram, and only when no
                // earlier code has already listed it.
                orderList.add(orderList.indexOf("stepRunProgram")+1, "stepInitializeMemory");
            }
            return orderList.toArray(new String[orderList.size()]);
        }

        return null;
    }

    @Execute
    public void stepInitializeGdbRemoteSequence_7_12(final RequestMonitor rm) {
        // Scoped to this session id, so only this debug session's services are returned.
        fTracker = new DsfServicesTracker(Activator.getBundleContext(), fSessionId);

        fCommandControl = fTracker.getService(IGDBControl.class);
        fProcService = fTracker.getService(IGDBProcesses.class);
        fCommandFactory = fTracker.getService(IMICommandControl.class).getCommandFactory();

        // The step succeeds only if all three services were found.
        if ((fCommandControl != null) && (fProcService != null)
                && (fCommandFactory != null)){
            rm.done();
        }
        else
        {
            // This error status makes the sequence fail. The tracker is released and nulled here
            // so the rollback has nothing left to dispose.
            rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", 10005,
                                  "Cannot obtain service", null)); //$NON-NLS-1$
            fTracker.dispose();
            fTracker = null;
            rm.done();
        }

    }

    @RollBack("stepInitializeGdbRemoteSequence_7_12")
    public void rollBackInitializeGdbRemoteSequence_7_12(final RequestMonitor rm) {
        // Guarded because a failed lookup in the init step may have disposed the tracker already.
        if (fTracker != null) fTracker.dispose();
        fTracker = null;
        rm.done();
    }

    @Override
    @Execute
    public void stepCleanupBaseSequence(final RequestMonitor rm) {
        // Assumes fTracker was set by the remote init step; it is disposed before the base cleanup
        // is delegated.
        fTracker.dispose();
        fTracker = null;
        super.stepCleanupBaseSequence(rm);
    }



    @Execute
    public void stepResetHardware(final RequestMonitor rm)
    {
        // The reset is issued to the remote target as a raw CLI monitor command.
        fCommandControl.queueCommand(new CLICommand<MIInfo>(fCommandControl.getContext(), "monitor reset"), //$NON-NLS-1$
            new ImmediateDataRequestMonitor<MIInfo>(rm) {
                // This handler ignores the command's status and just completes rm, so a reset
                // error never fails the sequence.
                @Override
                protected void handleCompleted() {
                    rm.done();
                }
            });

    }

    @Execute
    public void stepInitializeMemory(final RequestMonitor rm) {
        IGDBMemory memory = fTracker.getService(IGDBMemory.class);
        IMemory.IMemoryDMContext memContext = DMContexts.getAncestorOfType(getContainerContext(), IMemory.IMemoryDMContext.class);

        // When either the memory service or the memory context is absent, the step completes at
        // once. Otherwise initializeMemoryData completes rm.
        if (memory != null && memContext != null) {
            memory.initializeMemoryData(memContext, rm);
        } else
            rm.done();
    }

    @Execute
    public void stepInsertStopOnMainBreakpoint(final RequestMonitor rm) {
        ILaunchConfiguration config = fLaunch.getLaunchConfiguration();

        try {
            // Hot plug, or a set-stop-at attribute of false (its default is true), ends the step
            // without a breakpoint.
            if (DebugConfigAttributeUtils.isHotPlugEnabled(config)
                    || !config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.setStopAt", true)) {
                rm.done();
                return;
            }

            // The stop location defaults to "main".
            final String stopAt = config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.stopAt", "main");

            // First step of the chain: ask GDB where the stop location resolves.
            fCommandControl.queueCommand(new CLIInfoAddress(fCommandControl.getContext(), stopAt),
                    new DataRequestMonitor<CLIInfoAddressInfo>(getExecutor(), rm) {
                        @Override
                        protected void handleSuccess() {
                            CLIInfoAddressInfo info = getData();
                            String address = info.getAddress();
                            //If the breakpoint is not resolved immediately upon the query, then we can not use the next query
                            if (address == null || address.isEmpty()) {
                                setBreakUsingNumberOfSoftwareBreaksQuery(stopAt, rm);
                            } else {
                                // With a resolved address, the target is asked about breakpoint
                                // availability at that address.
                                setBreakpointUsingAvailabilityQuery(address, stopAt, rm);
                            }
                        }

                        @Override
                        protected void handleFailure() {
                            // When the address lookup fails, the chain falls back to counting free
                            // software breakpoints.
                            setBreakUsingNumberOfSoftwareBreaksQuery(stopAt, rm);
                        }
                    });
        } catch (CoreException e) {
            // Attribute reads can throw CoreException; the step then ends with an error status.
            rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1, "Cannot run the stop script", e));
            rm.done();
        }
    }

    /**
     * This method will use the monitor query to check if a breakpoint is available and is hardware or software
     * @param address The address of the stop location to query
     * @param stopAt The name/address of the breakpoint (passed through)
     * @param rm The request monitor
     */
    private void setBreakpointUsingAvailabilityQuery(final String address, final String stopAt, final RequestMonitor rm) {
        fCommandControl.queueCommand(new CLIMonitorQueryBreakpointAvailability(fCommandControl.getContext(), address),
                new DataRequestMonitor<CLIMonitorQueryBreakpointAvailabilityInfo>(getExecutor(), rm) {
                    @Override
                    protected void handleSuccess() {
                        CLIMonitorQueryBreakpointAvailabilityInfo info = getData();

                        // If the target has room, its reply says whether to use hardware. If not,
                        // the count query is tried.
                        if (info.isBreakpointAvailable()) {
                            boolean isHwBreak = info.isHardwareAvailable();
                            insertBreakpoint(isHwBreak, stopAt, rm);
                        } else {
                            setBreakUsingNumberOfSoftwareBreaksQuery(stopAt, rm);
                        }
                    }

                    @Override
                    protected void handleFailure() {
                        // Failure of the availability query takes the same fallback as a negative
                        // answer.
                        setBreakUsingNumberOfSoftwareBreaksQuery(stopAt, rm);
                    }
                });
    }

    /**
     * This method will query the number of software breakpoints available, and if 0, use a hardware breakpoint
     * @param stopAt name/address of the breakpoint
     * @param rm the request monitor
     */
    private void setBreakUsingNumberOfSoftwareBreaksQuery(final String stopAt, final RequestMonitor rm) {
        fCommandControl.queueCommand(new CLIMonitorGetNoSwBkptsAvailable(fCommandControl.getContext()),
                new DataRequestMonitor<CLIMonitorGetIntInfo>(getExecutor(), rm) {
                    @Override
                    protected void handleSuccess() {
                        CLIMonitorGetIntInfo info = getData();
                        long noSWBkPts = info.getValue();
                        // Example: 0 free software breakpoints sets isHwBreak to true, while 2
                        // sets it to false.
                        boolean isHwBreak = (noSWBkPts == 0);
                        insertBreakpoint(isHwBreak, stopAt, rm);
                    }

                    @Override
                    protected void handleFailure() {
                        // Completes rm with an INFO status and no breakpoint inserted.
                        rm.setStatus(new Status(IStatus.INFO, "com.velrator.cdt.launch.dsf",
                                "Unable to get software breakpoint number"));
                        rm.done();
                    }
                });
    }

    /**
     * Inserts a breakpoint at a given location
     * @param isHwBreak is the breakpoint hardware (true) or software (false)
     * @param stopAt name/address of the breakpoint
     * @param rm the request monitor
     */
    private void insertBreakpoint(final boolean isHwBreak, final String stopAt,
            final RequestMonitor rm)
    {
        // The breakpoint target context is taken from the container context's ancestry.
        IBreakpoints.IBreakpointsTargetDMContext bpTargetDmc = DMContexts.getAncestorOfType(
                getContainerContext(), IBreakpoints.IBreakpointsTargetDMContext.class);

        // CDT's MIBreakInsert arguments here request a temporary, unconditional breakpoint with
        // ignore count 0 and pending allowed. The caller picks hardware or software.
        fCommandControl
        .queueCommand(new MIBreakInsert(bpTargetDmc, true, isHwBreak, null, 0, stopAt,
                "0", false, false, true),
                new DataRequestMonitor<MIBreakInsertInfo>(getExecutor(), rm));
    }
}
