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

	public boolean isSuccess() {
		return getStatus().isOK();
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

	/** By default passes the failure to the parent monitor and completes it. */
	protected void handleFailure() {
		if (parent != null) {
			parent.setStatus(getStatus());
			parent.done();
		}
	}
}
