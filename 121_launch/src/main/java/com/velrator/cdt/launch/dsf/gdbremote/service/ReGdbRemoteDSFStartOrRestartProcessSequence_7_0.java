/*
 * Extends the base start-or-restart sequence for remote targets by splicing extra steps into its
 * top-level order. A setup step fetches the command, process and memory services into fields. A
 * reset step sends "monitor reset", and a memory step initializes memory data after the program
 * runs. The stop-at breakpoint step asks the target through monitor queries whether a hardware or
 * software breakpoint is possible before inserting a temporary one. The services tracker is
 * created by the setup step and must be disposed exactly once, by either the rollback or the
 * cleanup step; every later step relies on the fields that setup fills.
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
import org.eclipse.cdt.dsf.gdb.service.StartOrRestartProcessSequence_7_0;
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

@SuppressWarnings("restriction")
public class ReGdbRemoteDSFStartOrRestartProcessSequence_7_0  extends StartOrRestartProcessSequence_7_0 {
	private IGDBControl fCommandControl;
	private IGDBProcesses fProcService;
	private String fSessionId;
	/**
	 * Created in stepInitializeGdbRemoteSequence_7_0 and set back to null when rollback or cleanup
	 * disposes it; stepInitializeMemory reads it, so that step must run between those points.
	 */
	private DsfServicesTracker fTracker;
	private CommandFactory fCommandFactory;
	private ILaunch fLaunch;

	public ReGdbRemoteDSFStartOrRestartProcessSequence_7_0(
			DsfExecutor executor, IRunControl.IContainerDMContext containerDmc, 
			Map<String, Object> attributes,boolean restart,
			DataRequestMonitor<IRunControl.IContainerDMContext> rm) {
		super(executor, containerDmc, attributes , restart, rm);
		
		fSessionId = containerDmc.getSessionId();
		DsfSession session = DsfSession.getSession(fSessionId);
    	// The launch is resolved now because stepInsertStopOnMainBreakpoint reads its
    	// configuration later.
    	fLaunch = session.getModelAdapter(ILaunch.class);
	}

    @Override
	protected String[] getExecutionOrder(String group) {

        if (GROUP_TOP_LEVEL.equals(group)) {          	
        	// Copied into an ArrayList because the list from Arrays.asList cannot grow. For
        	// example, a base order such as [stepInitializeBaseSequence, A, stepRunProgram, B]
        	// becomes [stepInitializeBaseSequence, stepInitializeGdbRemoteSequence_7_0,
        	// stepResetHardware, A, stepRunProgram, stepInitializeMemory, B].
        	List<String> orderList = new ArrayList<String> ( Arrays.asList( super.getExecutionOrder(GROUP_TOP_LEVEL)) );
        	// If the anchor name is absent, indexOf gives -1, so the insert lands at index 0, the
        	// very front.
        	orderList.add(orderList.indexOf("stepInitializeBaseSequence") + 1, "stepInitializeGdbRemoteSequence_7_0");
        	orderList.add(orderList.indexOf("stepInitializeGdbRemoteSequence_7_0") + 1, "stepResetHardware");
        	if (!orderList.contains("stepInitializeMemory")) {
        		// Add the memory initialization step, unless it is already there by someone that inherited this class.
        		orderList.add(orderList.indexOf("stepRunProgram") + 1, "stepInitializeMemory");
        	}
        	return orderList.toArray( new String[ orderList.size() ] );	
        }
        // Null for every other group, so only the top-level group is reordered here.
        return null;
	}

	@Execute
	public void stepInitializeGdbRemoteSequence_7_0(RequestMonitor rm) {
		fTracker = new DsfServicesTracker(Activator.getBundleContext(), fSessionId);
		fCommandControl =  fTracker.getService(IGDBControl.class);
		fProcService = fTracker.getService(IGDBProcesses.class);
		fCommandFactory = fTracker.getService(IMICommandControl.class).getCommandFactory();
		// Any missing service fails the step with an error status; the tracker is released right
		// away because later steps will not run to clean it up.
		if (fCommandControl == null || fProcService == null || fCommandFactory == null) {
			rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", 10005, "Cannot obtain service", null)); //$NON-NLS-1$
			fTracker.dispose();
			fTracker = null;
			rm.done();
			return;
		}
		rm.done();
	}

	@RollBack("stepInitializeGdbRemoteSequence_7_0")
	public void rollBackInitializeGdbRemoteSequence_7_0(RequestMonitor rm) {
		// Null-checked because the setup step may already have disposed and cleared the tracker on
		// its failure path.
		if (fTracker != null) fTracker.dispose();
		fTracker = null;
		rm.done();
	}

	@Override
	@Execute
	public void stepCleanupBaseSequence(RequestMonitor rm) {
		// Released before the base cleanup, which completes rm.
		fTracker.dispose();
		fTracker = null;
		super.stepCleanupBaseSequence(rm);
	}

	@Execute
	public void stepResetHardware(RequestMonitor rm) {
		
		// Overriding handleCompleted and calling only rm.done() means a failed reset does not copy
		// its status to rm, so the sequence goes on.
		fCommandControl.queueCommand( new CLICommand<MIInfo>(fCommandControl.getContext(), "monitor reset"), //$NON-NLS-1$
				new ImmediateDataRequestMonitor<MIInfo>(rm) {
			@Override
			protected void handleCompleted() {
				rm.done();
			}
		});
	}
	
	@Execute
	public void stepInitializeMemory(RequestMonitor rm) {
		
		IGDBMemory memory = fTracker.getService(IGDBMemory.class);
		IMemory.IMemoryDMContext memContext = DMContexts.getAncestorOfType(getContainerContext(), IMemory.IMemoryDMContext.class);
		
		// With no memory service or no memory context above the container, the step completes as a
		// no-op.
		if (memory == null || memContext == null) {
			rm.done();
			return;
		}
		
		memory.initializeMemoryData(memContext, rm);
	}
	
	private void insertBreakpoint(boolean isHwBreak, final String stopAt, final RequestMonitor rm) {
        // Insert breakpoint on the method called
        IBreakpoints.IBreakpointsTargetDMContext bpTargetDmc = DMContexts.getAncestorOfType(
        		getContainerContext(), IBreakpoints.IBreakpointsTargetDMContext.class);
        // Inserts a temporary breakpoint at stopAt, as a hardware breakpoint when isHwBreak is
        // true; the monitor completes rm with the command's status, and the returned breakpoint
        // info is not used.
        fCommandControl.queueCommand(
            new MIBreakInsert(bpTargetDmc, true /* temp */, isHwBreak, null, 0, stopAt, "0", false, false, true), //$NON-NLS-1$            
                new DataRequestMonitor<MIBreakInsertInfo>(getExecutor(), rm));
	}

	
	@Execute
	public void stepInsertStopOnMainBreakpoint(RequestMonitor rm) {
		ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
		try {
			final boolean isHotPluggingEnabled = DebugConfigAttributeUtils.isHotPlugEnabled(config);
			// Skipped when hot plugging is on or when setStopAt is false; setStopAt defaults to
			// true, so an unset attribute does insert a breakpoint.
			if(isHotPluggingEnabled || 
					!config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.setStopAt", //$NON-NLS-1$
							true)) {
				rm.done();
				return;
			}
			final String stopAt = config.getAttribute(
					"org.eclipse.cdt.debug.gdbjtag.core.stopAt", //$NON-NLS-1$
					"main"); //$NON-NLS-1$

			// Get address of method specified by user.
			fCommandControl.queueCommand(
					new CLIInfoAddress(fCommandControl.getContext(), stopAt),
					new DataRequestMonitor<CLIInfoAddressInfo>(getExecutor(), rm) {
						@Override
						protected void handleSuccess() {
							CLIInfoAddressInfo info = getData();
							String address = info.getAddress();
							// An unresolved address, like a failed query below, falls back to
							// asking how many software breakpoints remain.
							if (address == null || address.isEmpty()) {
								setBreakUsingNumberOfSoftwareBreaksQuery(stopAt, rm);
							} else {
								setBreakpointUsingAvailabilityQuery(address, stopAt, rm);
							}
						}

						@Override
						protected void handleFailure() {
							setBreakUsingNumberOfSoftwareBreaksQuery(stopAt, rm);
						}

					});
		} catch (CoreException e) {
			rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1, //$NON-NLS-1$
					"Cannot run the stop script", e)); //$NON-NLS-1$
			rm.done();
		}
	}

	private void setBreakpointUsingAvailabilityQuery(String address, final String stopAt, final RequestMonitor rm) {
		fCommandControl.queueCommand(
				new CLIMonitorQueryBreakpointAvailability(fCommandControl.getContext(),address),
				new DataRequestMonitor<CLIMonitorQueryBreakpointAvailabilityInfo>(getExecutor(), rm) {
					@Override
					protected void handleSuccess() {
						CLIMonitorQueryBreakpointAvailabilityInfo info = getData();
						// Hardware is chosen only if the target reports it available; an
						// unavailable breakpoint falls back to the software-count query.
						if(info.isBreakpointAvailable()) {
							// Set the breakpoint
							boolean isHwBreak = info.isHardwareAvailable();
							insertBreakpoint(isHwBreak, stopAt, rm);
						}
						else
						{
							setBreakUsingNumberOfSoftwareBreaksQuery(stopAt, rm);	
						}
					}
					
					@Override
					protected void handleFailure() {
						setBreakUsingNumberOfSoftwareBreaksQuery(stopAt, rm);
					}
				});
	}

	
	private void setBreakUsingNumberOfSoftwareBreaksQuery(final String stopAt, final RequestMonitor rm) {
		fCommandControl.queueCommand(
				new CLIMonitorGetNoSwBkptsAvailable(fCommandControl.getContext()),
				new DataRequestMonitor<CLIMonitorGetIntInfo>(getExecutor(), rm) {
					@Override
					protected void handleSuccess() {
						CLIMonitorGetIntInfo info = getData();
						long noSWBkPts = info.getValue();
						// A count of 0 selects a hardware breakpoint; any other value, such as 3,
						// selects a software one.
						boolean isHwBreak = (noSWBkPts==0);
						insertBreakpoint(isHwBreak, stopAt, rm);
					}
					
					@Override
					protected void handleFailure() {
						// Only an INFO status is recorded, and no breakpoint is inserted.
						rm.setStatus(new Status(IStatus.INFO, "com.velrator.cdt.launch.dsf", "Unable to get software breakpoint number")); //$NON-NLS-1$ //$NON-NLS-2$
						rm.done();
					}
				});
	}
}
