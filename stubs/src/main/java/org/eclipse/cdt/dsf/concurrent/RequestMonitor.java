/* Stand-in for Eclipse CDT DSF's org.eclipse.cdt.dsf.concurrent.RequestMonitor: the callback of
 * an asynchronous request; done() hands the outcome to handleCompleted on the given executor.
 * Only the members that are called. */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RequestMonitor {

	private final Executor executor;
	private final RequestMonitor parent;
	private IStatus status = Status.OK_STATUS;

	public RequestMonitor(Executor executor, RequestMonitor parentRequestMonitor) {
		this.executor = executor;
		this.parent = parentRequestMonitor;
	}

	public synchronized void setStatus(IStatus status) {
		this.status = status;
	}

	public synchronized IStatus getStatus() {
		return status;
	}

	/** Done without an error, warning or cancellation: an INFO status counts as success. */
	public boolean isSuccess() {
		return getStatus().getSeverity() <= IStatus.INFO;
	}

	/** Marks the request done: handleCompleted runs on the executor. */
	public void done() {
		executor.execute(this::handleCompleted);
	}

	/** Sets the status, then marks the request done. */
	public void done(IStatus status) {
		setStatus(status);
		done();
	}

	/** By default passes a failure to the parent monitor, then completes it. */
	protected void handleCompleted() {
		if (isSuccess()) {
			handleSuccess();
		} else {
			handleFailure();
		}
	}

	/** By default completes the parent monitor. */
	protected void handleSuccess() {
		if (parent != null) {
			parent.done();
		}
	}

	/** Hands a cancellation to handleCancel, a warning to handleWarning, an error to handleError. */
	protected void handleFailure() {
		if (isCanceled()) {
			handleCancel();
		} else if (getStatus().getSeverity() == IStatus.WARNING) {
			handleWarning();
		} else {
			handleError();
		}
	}

	/** By default passes the failure to the parent monitor and completes it. */
	protected void handleError() {
		passFailureToParent();
	}

	/** By default passes the warning to the parent monitor and completes it. */
	protected void handleWarning() {
		passFailureToParent();
	}

	/** By default passes the cancellation to the parent monitor and completes it. */
	protected void handleCancel() {
		passFailureToParent();
	}

	private void passFailureToParent() {
		if (parent != null) {
			parent.setStatus(getStatus());
			parent.done();
		}
	}

	private volatile boolean canceled;

	/** Asks that the request stop; its status becomes CANCEL when done. */
	public void cancel() {
		canceled = true;
		setStatus(Status.CANCEL_STATUS);
	}

	public boolean isCanceled() {
		return canceled || (parent != null && parent.isCanceled());
	}
}
