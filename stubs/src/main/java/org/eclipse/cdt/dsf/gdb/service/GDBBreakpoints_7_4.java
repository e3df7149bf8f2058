/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.gdb.service): GDBBreakpoints_7_4. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.debug.service.command.IEventListener;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.mi.service.MIBreakpointDMData;
import org.eclipse.cdt.dsf.mi.service.MIBreakpoints;
import org.eclipse.cdt.dsf.mi.service.command.output.MIBreakpoint;
import org.eclipse.cdt.dsf.mi.service.command.output.MINotifyAsyncOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.osgi.framework.BundleContext;

/** Breakpoints of GDB 7.4 and later: the =breakpoint-created/modified notifications update what is known. */
public class GDBBreakpoints_7_4 extends MIBreakpoints implements IEventListener {
	public GDBBreakpoints_7_4(DsfSession session) {
		super(session);
	}

	@Override
	protected BundleContext getBundleContext() {
		return GdbPlugin.getBundleContext();
	}

	/**
	 * Only =breakpoint-created and =breakpoint-modified notifications are read here. CDT's service
	 * also acts on =breakpoint-deleted, but this stub ignores it, so a breakpoint deleted in GDB
	 * stays in what it knows.
	 */
	@Override
	public void eventReceived(Object output) {
		if (!(output instanceof MIOutput)) {
			return;
		}
		ICommandControlService control = getServicesTracker() == null ? null : getServicesTracker().getService(ICommandControlService.class);
		if (control == null) {
			return;
		}
		IBreakpointsTargetDMContext target = DMContexts.getAncestorOfType(control.getContext(), IBreakpointsTargetDMContext.class);
		for (MIOOBRecord oob : ((MIOutput) output).getMIOOBRecords()) {
			if (oob instanceof MINotifyAsyncOutput notify && ("breakpoint-created".equals(notify.getAsyncClass()) //$NON-NLS-1$
					|| "breakpoint-modified".equals(notify.getAsyncClass()))) { //$NON-NLS-1$
				for (MIResult r : notify.getMIResults()) {
					if ("bkpt".equals(r.getVariable()) && r.getMIValue() instanceof MITuple tuple) { //$NON-NLS-1$
						MIBreakpoint bpt = new MIBreakpoint(tuple);
						putBreakpointDMData(new MIBreakpointDMContext(this, new IDMContext[] { target }, bpt.getNumber()), new MIBreakpointDMData(bpt));
					}
				}
			}
		}
	}
}

