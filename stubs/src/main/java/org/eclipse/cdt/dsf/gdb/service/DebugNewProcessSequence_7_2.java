/* Stand-in for Eclipse CDT's DSF-GDB (org.eclipse.cdt.dsf.gdb.service.DebugNewProcessSequence_7_2): the
 * reflection sequence that makes a new GDB inferior for a program and starts it. The inferior is the
 * container of group "i1"; the program runs in GDB, a host program that is not rebuilt here: the sequence
 * inserts a temporary breakpoint at the stop-at symbol when the launch stops on startup, then runs the program
 * (-exec-run). Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.ReflectionSequence;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints.IBreakpointsTargetDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIBreakInsert;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIExecRun;
import org.eclipse.cdt.dsf.mi.service.command.output.MIBreakInsertInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;

public class DebugNewProcessSequence_7_2 extends ReflectionSequence {

	private final IDMContext fContext;
	private final Map<String, Object> fAttributes;
	private final DataRequestMonitor<IDMContext> fDataRequestMonitor;
	private IMIContainerDMContext fContainerDmc;
	private IGDBControl fCommandControl;

	public DebugNewProcessSequence_7_2(DsfExecutor executor, boolean isInitial, IDMContext dmc, String file,
			Map<String, Object> attributes, DataRequestMonitor<IDMContext> rm) {
		super(executor, rm);
		fContext = dmc;
		fAttributes = attributes;
		fDataRequestMonitor = rm;
	}

	protected IMIContainerDMContext getContainerContext() {
		return fContainerDmc;
	}

	protected Map<String, Object> getAttributes() {
		return fAttributes;
	}

	@Override
	protected String[] getExecutionOrder(String group) {
		if (GROUP_TOP_LEVEL.equals(group)) {
			return new String[] { "stepInitializeBaseSequence", //$NON-NLS-1$
					"stepSetArguments", //$NON-NLS-1$
					"stepInsertStopOnMainBreakpoint", //$NON-NLS-1$
					"stepRunProgram", //$NON-NLS-1$
					"stepCleanupBaseSequence", //$NON-NLS-1$
			};
		}
		return null;
	}

	/** Finds or makes the container of the new process; gets the command control. */
	@Execute
	public void stepInitializeBaseSequence(RequestMonitor rm) {
		fContainerDmc = DMContexts.getAncestorOfType(fContext, IMIContainerDMContext.class);
		DsfServicesTracker tracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), fContext.getSessionId());
		fCommandControl = tracker.getService(IGDBControl.class);
		IGDBProcesses procService = tracker.getService(IGDBProcesses.class);
		tracker.dispose();
		if (fContainerDmc == null) {
			ICommandControlDMContext controlDmc = DMContexts.getAncestorOfType(fContext, ICommandControlDMContext.class);
			if (procService != null) {
				fContainerDmc = procService.createContainerContextFromGroupId(controlDmc, "i1"); //$NON-NLS-1$
			}
		}
		rm.done();
	}

	@Execute
	public void stepSetArguments(RequestMonitor rm) {
		rm.done();
	}

	/** When the launch stops on startup: a temporary breakpoint at the stop-at symbol (main unless the launch names another). */
	@Execute
	public void stepInsertStopOnMainBreakpoint(RequestMonitor rm) {
		if (Boolean.FALSE.equals(fAttributes.get("org.eclipse.cdt.launch.DEBUGGER_STOP_AT_MAIN"))) { //$NON-NLS-1$
			rm.done();
			return;
		}
		Object symbol = fAttributes.get("org.eclipse.cdt.launch.DEBUGGER_STOP_AT_MAIN_SYMBOL"); //$NON-NLS-1$
		IBreakpointsTargetDMContext bpTargetDmc = DMContexts.getAncestorOfType(fContainerDmc, IBreakpointsTargetDMContext.class);
		fCommandControl.queueCommand(new MIBreakInsert(bpTargetDmc, true, false, null, 0,
				symbol == null ? "main" : symbol.toString(), "0", false), //$NON-NLS-1$ //$NON-NLS-2$
				new DataRequestMonitor<MIBreakInsertInfo>(getExecutor(), rm));
	}

	/** Runs the program from its start. */
	@Execute
	public void stepRunProgram(RequestMonitor rm) {
		fCommandControl.queueCommand(new MIExecRun(fContainerDmc), new DataRequestMonitor<MIInfo>(getExecutor(), rm));
	}

	/** Hands the container to the caller. */
	@Execute
	public void stepCleanupBaseSequence(RequestMonitor rm) {
		fDataRequestMonitor.setData(fContainerDmc);
		rm.done();
	}
}
