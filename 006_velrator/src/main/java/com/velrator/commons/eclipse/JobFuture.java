/*
 * Eclipse Job that runs doRun and publishes its outcome through the CoreSettableFuture returned by
 * getFuture. run stores the result or failure and returns the matching job status, and cancelling
 * the job also cancels the future.
 */
package com.velrator.commons.eclipse;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

public abstract class JobFuture<T> extends Job {
    protected final CoreSettableFuture<T> settableFuture = new CoreSettableFuture<>();

    public JobFuture(String name) {
        super(name);
    }

    public ICoreListenableFuture<T> getFuture() {
        return settableFuture;
    }

    @Override
    protected void canceling() {
        settableFuture.cancel(true);
    }

    @Override
    protected IStatus run(IProgressMonitor pm) {
        return settableFuture.setFromCallable(pm, this::doRun);
    }

    protected abstract T doRun(IProgressMonitor pm) throws CoreException;
}
