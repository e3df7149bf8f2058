/* Stand-in for Eclipse CDT's DSF-GDB processes service (org.eclipse.cdt.dsf.gdb.service.GDBProcesses_7_0): keeps
 * the containers (GDB inferiors) that the session names, and starts or restarts a process through the sequence
 * that getStartOrRestartProcessSequence gives. No GDB runs behind it. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.datamodel.AbstractDMContext;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIProcessDMContext;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.osgi.framework.BundleContext;

public class GDBProcesses_7_0 extends AbstractDsfService implements IGDBProcesses {

	/** A GDB inferior: a container whose parent is its process. */
	public static class MIContainerDMC extends AbstractDMContext implements IMIContainerDMContext {
		private final String fGroupId;

		public MIContainerDMC(String sessionId, IMIProcessDMContext processDmc, String groupId) {
			super(sessionId, new IDMContext[] { processDmc });
			fGroupId = groupId;
		}

		@Override
		public String getGroupId() {
			return fGroupId;
		}

		@Override
		public boolean equals(Object obj) {
			return baseEquals(obj) && fGroupId.equals(((MIContainerDMC) obj).fGroupId);
		}

		@Override
		public int hashCode() {
			return baseHashCode() + fGroupId.hashCode();
		}
	}

	/** A process, by its id, under the command control. */
	public static class MIProcessDMC extends AbstractDMContext implements IMIProcessDMContext {
		private final String fProcId;

		public MIProcessDMC(String sessionId, ICommandControlDMContext controlDmc, String procId) {
			super(sessionId, new IDMContext[] { controlDmc });
			fProcId = procId;
		}

		@Override
		public String getProcId() {
			return fProcId;
		}

		@Override
		public boolean equals(Object obj) {
			return baseEquals(obj) && fProcId.equals(((MIProcessDMC) obj).fProcId);
		}

		@Override
		public int hashCode() {
			return baseHashCode() + fProcId.hashCode();
		}
	}

	private final Map<String, IMIContainerDMContext> fContainers = new LinkedHashMap<>();

	public GDBProcesses_7_0(DsfSession session) {
		super(session);
	}

	@Override
	protected BundleContext getBundleContext() {
		return GdbPlugin.getBundleContext();
	}

	@Override
	public void initialize(RequestMonitor rm) {
		super.initialize(new RequestMonitor(getExecutor(), rm) {
			@Override
			protected void handleSuccess() {
				register(new String[] { IProcesses.class.getName(), org.eclipse.cdt.dsf.mi.service.IMIProcesses.class.getName(),
						IGDBProcesses.class.getName(), GDBProcesses_7_0.class.getName() }, new java.util.Hashtable<String, Object>());
				rm.done();
			}
		});
	}

	/** The container of the group; the group's number ("i1" gives 1) stands for its process id. */
	@Override
	public IMIContainerDMContext createContainerContextFromGroupId(ICommandControlDMContext controlDmc, String groupId) {
		// Containers are cached by group id. The process id comes from the group's name, so "x7"
		// stays "x7", whereas CDT's service takes the pid that GDB reported for the group.
		return fContainers.computeIfAbsent(groupId, id -> {
			String procId = id.startsWith("i") ? id.substring(1) : id; //$NON-NLS-1$
			return new MIContainerDMC(getSession().getId(), new MIProcessDMC(getSession().getId(), controlDmc, procId), id);
		});
	}

	/**
	 * Gives every known container whatever dmc is. CDT's service gives the threads of a container
	 * when dmc is one.
	 */
	@Override
	public void getProcessesBeingDebugged(IDMContext dmc, DataRequestMonitor<IDMContext[]> rm) {
		rm.setData(fContainers.values().toArray(new IDMContext[0]));
		rm.done();
	}

	@Override
	public void getExecutionData(IThreadDMContext dmc, DataRequestMonitor<IThreadDMData> rm) {
		String id;
		IMIExecutionDMContext thread = DMContexts.getAncestorOfType(dmc, IMIExecutionDMContext.class);
		IMIProcessDMContext process = DMContexts.getAncestorOfType(dmc, IMIProcessDMContext.class);
		if (thread != null) {
			id = thread.getThreadId();
		} else if (process != null) {
			id = process.getProcId();
		} else {
			id = ""; //$NON-NLS-1$
		}
		rm.setData(new GDBProcesses_7_1.MIThreadDMData_7_1("", id, null)); //$NON-NLS-1$
		rm.done();
	}

	/**
	 * Only forgets the container here. CDT's service also sends GDB a detach command.
	 */
	@Override
	public void detachDebuggerFromProcess(IDMContext dmc, RequestMonitor rm) {
		IMIContainerDMContext container = DMContexts.getAncestorOfType(dmc, IMIContainerDMContext.class);
		if (container != null) {
			fContainers.remove(container.getGroupId());
		}
		rm.done();
	}

	/**
	 * Always true in this stub. CDT's service answers from the kind of session.
	 */
	@Override
	public void canRestart(IContainerDMContext containerDmc, DataRequestMonitor<Boolean> rm) {
		rm.setData(true);
		rm.done();
	}

	@Override
	public void restart(IContainerDMContext containerDmc, Map<String, Object> attributes, DataRequestMonitor<IContainerDMContext> rm) {
		getExecutor().execute(getStartOrRestartProcessSequence(getExecutor(), containerDmc, attributes, true, rm));
	}

	/**
	 * Always empty in this stub. CDT's service gives the threads it knows in the container.
	 */
	@Override
	public org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext[] getExecutionContexts(IMIContainerDMContext containerDmc) {
		return new org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext[0];
	}

	protected Sequence getStartOrRestartProcessSequence(DsfExecutor executor, IContainerDMContext containerDmc,
			Map<String, Object> attributes, boolean restart, DataRequestMonitor<IContainerDMContext> rm) {
		return new StartOrRestartProcessSequence_7_0(executor, containerDmc, attributes, restart, rm);
	}
}
