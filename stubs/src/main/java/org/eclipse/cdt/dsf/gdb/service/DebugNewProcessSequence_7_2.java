/* Stand-in for Eclipse CDT's DSF-GDB (org.eclipse.cdt.dsf.gdb.service.DebugNewProcessSequence_7_2): the
 * reflection sequence that makes a new GDB inferior for a program and starts it. The inferior is the
 * container of group "i1"; the program runs in GDB, a host program that is not rebuilt here. Only the members
 * that are called. */
package org.eclipse.cdt.dsf.gdb.service;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.ReflectionSequence;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;

public class DebugNewProcessSequence_7_2 extends ReflectionSequence {

	private final IDMContext fContext;
	private final Map<String, Object> fAttributes;
	private final DataRequestMonitor<IDMContext> fDataRequestMonitor;
	private IMIContainerDMContext fContainerDmc;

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
					"stepRunProgram", //$NON-NLS-1$
					"stepCleanupBaseSequence", //$NON-NLS-1$
			};
		}
		return null;
	}

	/** Finds or makes the container of the new process. */
	@Execute
	public void stepInitializeBaseSequence(RequestMonitor rm) {
		fContainerDmc = DMContexts.getAncestorOfType(fContext, IMIContainerDMContext.class);
		if (fContainerDmc == null) {
			DsfServicesTracker tracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), fContext.getSessionId());
			IGDBProcesses procService = tracker.getService(IGDBProcesses.class);
			ICommandControlDMContext controlDmc = DMContexts.getAncestorOfType(fContext, ICommandControlDMContext.class);
			tracker.dispose();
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

	@Execute
	public void stepRunProgram(RequestMonitor rm) {
		rm.done();
	}

	/** Hands the container to the caller. */
	@Execute
	public void stepCleanupBaseSequence(RequestMonitor rm) {
		fDataRequestMonitor.setData(fContainerDmc);
		rm.done();
	}
}
