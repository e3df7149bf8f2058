/*
 * A future completed by explicit set calls that also offers retrieval in terms of Eclipse
 * CoreException. Every Future and listener method delegates to one StrictSettableFuture, whose
 * setException asserts that a failure is a CoreException or a RuntimeException. That lets
 * retrieval turn any failure cause into a CoreException. basicCoreGet waits, treating a null unit
 * as no timeout, and converts an execution failure's cause. coreGet with a progress monitor polls
 * until the future is done and then reads the settled result.
 */
package com.velrator.commons.eclipse;

import com.velrator.commons.util.CommonUtil;
import com.velrator.commons.util.StrictSettableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class CoreSettableFuture<T> implements ICoreListenableFuture<T>, ICoreCompletable<T> {
    /**
     * Both setException and setRuntimeException reach this override, so the type assertion covers
     * every failure path.
     */
    protected final StrictSettableFuture<T> settableFuture = new StrictSettableFuture<T>() {
        @Override
        public boolean setException(Throwable throwable) {
            CommonUtil.assertTrue(throwable instanceof CoreException || throwable instanceof RuntimeException);
            return super.setException(throwable);
        };
    };

    @Override
    public boolean isCancelled() {
        return settableFuture.isCancelled();
    }

    @Override
    public boolean isDone() {
        return settableFuture.isDone();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return settableFuture.cancel(mayInterruptIfRunning);
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        return settableFuture.get();
    }

    @Override
    public T get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return settableFuture.get(timeout, unit);
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        settableFuture.addListener(listener, executor);
    }

    @Override
    public void set(T result) {
        settableFuture.set(result);
    }

    @Override
    public void setException(CoreException e) {
        settableFuture.setException(e);
    }

    @Override
    public void setRuntimeException(RuntimeException e) {
        settableFuture.setException(e);
    }

    @Override
    public T basicCoreGet(long timeout, TimeUnit unit)
            throws InterruptedException, TimeoutException, CoreException {
        try {
            return EclipseUtils.getFutureResult(settableFuture, timeout, unit);
        } catch (ExecutionException e) {
            // A CoreException cause is rethrown unchanged. A RuntimeException cause is wrapped
            // with this message and logged.
            throw EclipseUtils.causeAsCoreException(e.getCause(),
                    "Internal error on CoreSettableFuture result: ");
        }
    }

    @Override
    public T coreGet(IProgressMonitor pm, boolean cancelFutureIfProgressCancelled)
            throws CoreException {
        // With ignoreInterrupted false, an interrupt becomes a cancellation. Once awaitFuture
        // returns, the future is done, so the no-argument coreGet returns the result or throws at
        // once instead of blocking.
        EclipseUtils.awaitFuture(settableFuture, pm, false, cancelFutureIfProgressCancelled);
        CommonUtil.assertTrue(settableFuture.isDone());
        return coreGet();
    }
}
