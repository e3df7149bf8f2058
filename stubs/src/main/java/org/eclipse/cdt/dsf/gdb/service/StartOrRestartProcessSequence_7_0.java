/* Stand-in for Eclipse CDT's DSF-GDB (org.eclipse.cdt.dsf.gdb.service.StartOrRestartProcessSequence_7_0): the
 * reflection sequence that starts or restarts the process of a container. Its own steps only hold the
 * container; the program itself runs in GDB, a host program that is not rebuilt here. Only the members that
 * are called. */
package org.eclipse.cdt.dsf.gdb.service;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.ReflectionSequence;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;

public class StartOrRestartProcessSequence_7_0 extends ReflectionSequence {

	private IContainerDMContext fContainerDmc;
	private final Map<String, Object> fAttributes;
	private final DataRequestMonitor<IContainerDMContext> fDataRequestMonitor;

	public StartOrRestartProcessSequence_7_0(DsfExecutor executor, IContainerDMContext containerDmc,
			Map<String, Object> attributes, boolean restart, DataRequestMonitor<IContainerDMContext> rm) {
		super(executor, rm);
		fContainerDmc = containerDmc;
		fAttributes = attributes;
		fDataRequestMonitor = rm;
	}

	protected IMIContainerDMContext getContainerContext() {
		return DMContexts.getAncestorOfType(fContainerDmc, IMIContainerDMContext.class);
	}

	protected Map<String, Object> getAttributes() {
		return fAttributes;
	}

	@Override
	protected String[] getExecutionOrder(String group) {
		if (GROUP_TOP_LEVEL.equals(group)) {
			return new String[] { "stepInitializeBaseSequence", //$NON-NLS-1$
					"stepInsertStopOnMainBreakpoint", //$NON-NLS-1$
					"stepRunProgram", //$NON-NLS-1$
					"stepCleanupBaseSequence", //$NON-NLS-1$
			};
		}
		return null;
	}

	@Execute
	public void stepInitializeBaseSequence(RequestMonitor rm) {
		rm.done();
	}

	@Execute
	public void stepInsertStopOnMainBreakpoint(RequestMonitor rm) {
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
