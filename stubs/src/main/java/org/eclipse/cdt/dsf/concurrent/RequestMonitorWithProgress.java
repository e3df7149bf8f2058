/* Stand-in for Eclipse CDT's DSF (org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress): a request monitor
 * that carries the progress monitor of the work it waits for. Only the members that are called. */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

import org.eclipse.core.runtime.IProgressMonitor;

public class RequestMonitorWithProgress extends RequestMonitor {

	private final IProgressMonitor fProgressMonitor;

	public RequestMonitorWithProgress(Executor executor, IProgressMonitor progressMonitor) {
		super(executor, null);
		fProgressMonitor = progressMonitor;
	}

	public IProgressMonitor getProgressMonitor() {
		return fProgressMonitor;
	}

	@Override
	public boolean isCanceled() {
		return super.isCanceled() || fProgressMonitor.isCanceled();
	}
}
