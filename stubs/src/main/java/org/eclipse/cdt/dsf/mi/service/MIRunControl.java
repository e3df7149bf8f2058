/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service): MIRunControl. It learns of each run and stop
 * from GDB's reports (*running, *stopped) and tells the session. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.AbstractDMEvent;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.debug.service.command.IEventListener;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIConst;
import org.eclipse.cdt.dsf.mi.service.command.output.MIExecAsyncOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/** Run control over MI, registered as the session's run control: knows which contexts are stopped, and moves the
 * program counter with -exec-jump. */
public class MIRunControl extends AbstractDsfService implements IMIRunControl, IEventListener {
	private final Set<IExecutionDMContext> fSuspended = new HashSet<>();
	/** Whether a step was sent and GDB has not reported the target stopped since. */
	private boolean fStepping;

	/** A context that GDB reported stopped, and why. */
	private static class SuspendedEvent extends AbstractDMEvent<IExecutionDMContext> implements ISuspendedDMEvent {
		private final StateChangeReason fReason;

		SuspendedEvent(IExecutionDMContext context, StateChangeReason reason) {
			super(context);
			fReason = reason;
		}

		@Override
		public StateChangeReason getReason() {
			return fReason;
		}
	}

	/** A context that GDB reported running, and why. */
	private static class ResumedEvent extends AbstractDMEvent<IExecutionDMContext> implements IResumedDMEvent {
		private final StateChangeReason fReason;

		ResumedEvent(IExecutionDMContext context, StateChangeReason reason) {
			super(context);
			fReason = reason;
		}

		@Override
		public StateChangeReason getReason() {
			return fReason;
		}
	}

	public MIRunControl(DsfSession session) {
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
				getSession().addServiceEventListener(MIRunControl.this, null);
				ICommandControl control = getServicesTracker().getService(ICommandControl.class);
				if (control != null) {
					control.addEventListener(MIRunControl.this);
				}
				register(new String[] { org.eclipse.cdt.dsf.debug.service.IRunControl.class.getName(), IMIRunControl.class.getName() },
						new java.util.Hashtable<String, Object>());
				rm.done();
			}
		});
	}

	@Override
	public void shutdown(RequestMonitor rm) {
		getSession().removeServiceEventListener(this);
		ICommandControl control = getServicesTracker().getService(ICommandControl.class);
		if (control != null) {
			control.removeEventListener(this);
		}
		super.shutdown(rm);
	}

	/**
	 * GDB's report that the target runs (*running) or stopped (*stopped): in all-stop mode every process being
	 * debugged runs or stops with it, each told to the session as resumed or suspended.
	 */
	@Override
	public void eventReceived(Object output) {
		if (!(output instanceof MIOutput)) {
			return;
		}
		for (MIOOBRecord record : ((MIOutput) output).getMIOOBRecords()) {
			if (record instanceof MIExecAsyncOutput exec && ("running".equals(exec.getAsyncClass()) || "stopped".equals(exec.getAsyncClass()))) { //$NON-NLS-1$ //$NON-NLS-2$
				boolean stopped = "stopped".equals(exec.getAsyncClass()); //$NON-NLS-1$
				StateChangeReason reason = stopped ? stopReason(exec) : fStepping ? StateChangeReason.STEP : StateChangeReason.USER_REQUEST;
				if (stopped) {
					fStepping = false;
				}
				IProcesses processes = getServicesTracker().getService(IProcesses.class);
				ICommandControlService control = getServicesTracker().getService(ICommandControlService.class);
				if (processes == null || control == null) {
					continue;
				}
				processes.getProcessesBeingDebugged(control.getContext(), new DataRequestMonitor<IDMContext[]>(getExecutor(), null) {
					@Override
					protected void handleSuccess() {
						for (IDMContext process : getData()) {
							IExecutionDMContext context = DMContexts.getAncestorOfType(process, IExecutionDMContext.class);
							if (context != null) {
								getSession().dispatchEvent(stopped ? new SuspendedEvent(context, reason) : new ResumedEvent(context, reason), getProperties());
							}
						}
					}
				});
			}
		}
	}

	/** Why the *stopped record says the target stopped. */
	private static StateChangeReason stopReason(MIExecAsyncOutput stopped) {
		for (MIResult result : stopped.getMIResults()) {
			if ("reason".equals(result.getVariable()) && result.getMIValue() instanceof MIConst reason) { //$NON-NLS-1$
				switch (reason.getString()) {
				case "breakpoint-hit": //$NON-NLS-1$
					return StateChangeReason.BREAKPOINT;
				case "end-stepping-range": //$NON-NLS-1$
				case "function-finished": //$NON-NLS-1$
					return StateChangeReason.STEP;
				case "signal-received": //$NON-NLS-1$
					return StateChangeReason.SIGNAL;
				// Any other reason, a watchpoint trigger among them, gives UNKNOWN in this stub,
				// unlike CDT, which reports a watchpoint trigger as WATCHPOINT.
				default:
					return StateChangeReason.UNKNOWN;
				}
			}
		}
		return StateChangeReason.UNKNOWN;
	}

	@DsfServiceEventHandler
	public void eventDispatched(ISuspendedDMEvent e) {
		fSuspended.add(e.getDMContext());
	}

	@DsfServiceEventHandler
	public void eventDispatched(IResumedDMEvent e) {
		fSuspended.remove(e.getDMContext());
	}

	public boolean isSuspended(IExecutionDMContext context) {
		return fSuspended.contains(context);
	}

	private final Set<IExecutionDMContext> fStarted = new java.util.LinkedHashSet<>();

	@DsfServiceEventHandler
	public void eventDispatched(IStartedDMEvent e) {
		fStarted.add(e.getDMContext());
	}

	@DsfServiceEventHandler
	public void eventDispatched(IExitedDMEvent e) {
		fStarted.remove(e.getDMContext());
		fSuspended.remove(e.getDMContext());
	}

	/** The contexts started (or seen stopped) under the process and not exited. */
	@Override
	public void getExecutionContexts(IContainerDMContext c, DataRequestMonitor<IExecutionDMContext[]> rm) {
		// Answers only from the contexts seen in started, stopped and exited events, without
		// asking GDB, unlike CDT, which queries GDB's thread list; a thread never reported in an
		// event is missing from the result.
		Set<IExecutionDMContext> known = new java.util.LinkedHashSet<>(fStarted);
		known.addAll(fSuspended);
		java.util.List<IExecutionDMContext> threads = new java.util.ArrayList<>();
		for (IExecutionDMContext ctx : known) {
			if (org.eclipse.cdt.dsf.datamodel.DMContexts.isAncestorOf(c, ctx)) {
				threads.add(ctx);
			}
		}
		rm.setData(threads.toArray(new IExecutionDMContext[0]));
		rm.done();
	}

	@Override
	public void executeWithTargetAvailable(org.eclipse.cdt.dsf.datamodel.IDMContext ctx, org.eclipse.cdt.dsf.concurrent.Sequence.Step[] steps, RequestMonitor rm) {
		// Runs the steps one after another and ignores the context, unlike CDT, which interrupts a
		// running target first and resumes it after the steps; a step that fails ends the chain
		// with its error passed to rm.
		executeStep(steps, 0, rm);
	}

	private void executeStep(org.eclipse.cdt.dsf.concurrent.Sequence.Step[] steps, int index, RequestMonitor rm) {
		if (index >= steps.length) {
			rm.done();
			return;
		}
		steps[index].execute(new RequestMonitor(getExecutor(), rm) {
			@Override
			protected void handleSuccess() {
				executeStep(steps, index + 1, rm);
			}
		});
	}

	/** Sends -exec-interrupt for the context. */
	@Override
	public void suspend(IExecutionDMContext context, RequestMonitor rm) {
		queueExecCommand(new MICommand<MIInfo>(context, "-exec-interrupt"), rm); //$NON-NLS-1$
	}

	/** Sends -exec-continue for the context. */
	@Override
	public void resume(IExecutionDMContext context, RequestMonitor rm) {
		queueExecCommand(new org.eclipse.cdt.dsf.mi.service.command.commands.MIExecContinue(context), rm);
	}

	/** Sends the -exec command of the kind of step for the context. */
	@Override
	public void step(IExecutionDMContext context, StepType stepType, RequestMonitor rm) {
		String operation;
		switch (stepType) {
		case STEP_OVER:
			operation = "-exec-next"; //$NON-NLS-1$
			break;
		case STEP_INTO:
			operation = "-exec-step"; //$NON-NLS-1$
			break;
		case INSTRUCTION_STEP_OVER:
			operation = "-exec-next-instruction"; //$NON-NLS-1$
			break;
		case INSTRUCTION_STEP_INTO:
			operation = "-exec-step-instruction"; //$NON-NLS-1$
			break;
		default:
			operation = "-exec-finish"; //$NON-NLS-1$
			break;
		}
		fStepping = true;
		queueExecCommand(new MICommand<MIInfo>(context, operation), rm);
	}

	private void queueExecCommand(MICommand<MIInfo> command, RequestMonitor rm) {
		ICommandControlService control = getServicesTracker().getService(ICommandControlService.class);
		if (control == null) {
			rm.done(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", "No command control")); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		control.queueCommand(command, new DataRequestMonitor<MIInfo>(getExecutor(), rm));
	}

	public void canResume(IExecutionDMContext context, DataRequestMonitor<Boolean> rm) {
		rm.setData(isSuspended(context));
		rm.done();
	}

	public void canStep(IExecutionDMContext context, StepType stepType, DataRequestMonitor<Boolean> rm) {
		rm.setData(isSuspended(context));
		rm.done();
	}

	private void jump(IExecutionDMContext context, String location, boolean resume, RequestMonitor rm) {
		if (!resume) {
			rm.done(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", "Moving without resuming is not supported")); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		ICommandControlService control = getServicesTracker().getService(ICommandControlService.class);
		if (control == null) {
			rm.done(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", "No command control")); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		control.queueCommand(new MICommand<MIInfo>(context, "-exec-jump", new String[] { location }), //$NON-NLS-1$
				new DataRequestMonitor<MIInfo>(getExecutor(), rm));
	}

	public void moveToLine(IExecutionDMContext context, String sourceFile, int lineNumber, boolean resume, RequestMonitor rm) {
		jump(context, sourceFile + ":" + lineNumber, resume, rm); //$NON-NLS-1$
	}

	public void moveToAddress(IExecutionDMContext context, IAddress address, boolean resume, RequestMonitor rm) {
		jump(context, "*0x" + address.toString(16), resume, rm); //$NON-NLS-1$
	}
}

