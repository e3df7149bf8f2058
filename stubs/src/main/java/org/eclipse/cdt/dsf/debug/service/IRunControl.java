/* Stand-in for Eclipse CDT's DSF (org.eclipse.cdt.dsf.debug.service.IRunControl): the run control service's
 * contexts. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface IRunControl extends org.eclipse.cdt.dsf.service.IDsfService {

	/** A thread or process that runs and stops. */
	interface IExecutionDMContext extends IDMContext {
	}

	/** Why a thread or process stopped or resumed. */
	enum StateChangeReason {
		UNKNOWN, USER_REQUEST, STEP, BREAKPOINT, EXCEPTION, CONTAINER, WATCHPOINT, SIGNAL, SHAREDLIB, ERROR, EVALUATION, EVENT_BREAKPOINT
	}

	/** The kinds of step. */
	enum StepType {
		STEP_OVER, STEP_INTO, STEP_RETURN, INSTRUCTION_STEP_OVER, INSTRUCTION_STEP_INTO, INSTRUCTION_STEP_RETURN
	}

	/** Sent when a context resumes. */
	interface IResumedDMEvent extends org.eclipse.cdt.dsf.datamodel.IDMEvent<IExecutionDMContext> {
		StateChangeReason getReason();
	}

	/** Sent when a context stops. */
	interface ISuspendedDMEvent extends org.eclipse.cdt.dsf.datamodel.IDMEvent<IExecutionDMContext> {
		StateChangeReason getReason();
	}

	/** A process: the container of threads. */
	interface IContainerDMContext extends IExecutionDMContext {
	}

	/** Sent when a thread or process starts. */
	interface IStartedDMEvent extends org.eclipse.cdt.dsf.datamodel.IDMEvent<IExecutionDMContext> {
	}

	/** Sent when a thread or process exits. */
	interface IExitedDMEvent extends org.eclipse.cdt.dsf.datamodel.IDMEvent<IExecutionDMContext> {
	}

	/** Sent when a whole process stops. */
	interface IContainerSuspendedDMEvent extends ISuspendedDMEvent {
		/** The threads whose stop stopped the process. */
		IExecutionDMContext[] getTriggeringContexts();
	}

	/** Sent when a whole process resumes. */
	interface IContainerResumedDMEvent extends IResumedDMEvent {
	}

	/** Whether the context is stopped. */
	boolean isSuspended(IExecutionDMContext context);

	/** Stops the context; done when the request is accepted (the suspended event follows). */
	void suspend(IExecutionDMContext context, org.eclipse.cdt.dsf.concurrent.RequestMonitor rm);

	/** Lets the context run again; done when the request is accepted. */
	void resume(IExecutionDMContext context, org.eclipse.cdt.dsf.concurrent.RequestMonitor rm);

	/** Steps the context by the kind of step; done when the request is accepted. */
	void step(IExecutionDMContext context, StepType stepType, org.eclipse.cdt.dsf.concurrent.RequestMonitor rm);

	/** The threads of the process. */
	void getExecutionContexts(IContainerDMContext c, org.eclipse.cdt.dsf.concurrent.DataRequestMonitor<IExecutionDMContext[]> rm);
}
