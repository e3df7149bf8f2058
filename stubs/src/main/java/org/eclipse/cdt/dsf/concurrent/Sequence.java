/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.concurrent): Sequence. Runs its steps one after
 * the other on its executor; on a failed step, rolls the done steps back in reverse order, then completes its
 * request monitor with the failure. Only the members that are called. */
package org.eclipse.cdt.dsf.concurrent;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;

public abstract class Sequence extends DsfRunnable {

	public static class Step {
		private Sequence fSequence;

		void setSequence(Sequence sequence) {
			fSequence = sequence;
		}

		public Sequence getSequence() {
			return fSequence;
		}

		public void execute(RequestMonitor rm) {
			rm.done();
		}

		public void rollBack(RequestMonitor rm) {
			rm.done();
		}

		public String getTaskName() {
			return ""; //$NON-NLS-1$
		}
	}

	private final DsfExecutor fExecutor;
	private final RequestMonitor fRequestMonitor;
	private final IProgressMonitor fProgressMonitor;
	private final String fTaskName;
	private Step[] fSteps;

	public Sequence(DsfExecutor executor, RequestMonitor rm) {
		this(executor, null, "", "", rm); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public Sequence(DsfExecutor executor, IProgressMonitor pm, String taskName, String rollbackTaskName) {
		this(executor, pm, taskName, rollbackTaskName, null);
	}

	/**
	 * The rollback task name is ignored in this stub; CDT's Sequence keeps it and shows it on the
	 * progress monitor while the done steps are rolled back.
	 */
	public Sequence(DsfExecutor executor, IProgressMonitor pm, String taskName, String rollbackTaskName,
			RequestMonitor rm) {
		fExecutor = executor;
		fProgressMonitor = pm != null ? pm : new NullProgressMonitor();
		fTaskName = taskName;
		fRequestMonitor = rm != null ? rm : new RequestMonitor(executor, null);
	}

	public abstract Step[] getSteps();

	public DsfExecutor getExecutor() {
		return fExecutor;
	}

	public IProgressMonitor getProgressMonitor() {
		return fProgressMonitor;
	}

	public String getTaskName() {
		return fTaskName;
	}

	@Override
	public void run() {
		fSteps = getSteps();
		for (Step step : fSteps) {
			step.setSequence(this);
		}
		fProgressMonitor.beginTask(fTaskName, fSteps.length);
		executeStep(0);
	}

	private void executeStep(final int index) {
		if (index >= fSteps.length) {
			fProgressMonitor.done();
			fRequestMonitor.done();
			return;
		}
		if (fProgressMonitor.isCanceled()) {
			fRequestMonitor.cancel();
			rollBackStep(index - 1, null);
			return;
		}
		fSteps[index].execute(new RequestMonitor(fExecutor, null) {
			@Override
			protected void handleCompleted() {
				if (isSuccess()) {
					fProgressMonitor.worked(1);
					executeStep(index + 1);
				} else {
					rollBackStep(index - 1, getStatus());
				}
			}
		});
	}

	private void rollBackStep(final int index, final IStatus failure) {
		if (index < 0) {
			fProgressMonitor.done();
			if (failure != null) {
				fRequestMonitor.setStatus(failure);
			}
			fRequestMonitor.done();
			return;
		}
		fSteps[index].rollBack(new RequestMonitor(fExecutor, null) {
			@Override
			protected void handleCompleted() {
				rollBackStep(index - 1, failure);
			}
		});
	}
}
