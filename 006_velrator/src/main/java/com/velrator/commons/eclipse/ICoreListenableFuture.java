package com.velrator.commons.eclipse;

import com.google.common.util.concurrent.ListenableFuture;
import com.velrator.cdt.core.ReCorePlugin;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Future whose failures surface as CoreException, with cancellation also reported as a
 * CoreException.
 */
public interface ICoreListenableFuture<T> extends ListenableFuture<T> {

    /**
     * Whether the future is finished with a successful result
     * 
     * @return
     */
    public default boolean isOkResult() {
        return isOkResult(true);
    }

    /**
     * Whether the future is finished with a successful result
     * 
     * @param failOnRuntimeException
     * @return
     */
    public default boolean isOkResult(boolean failOnRuntimeException) {
        // Never blocks. An unfinished future counts as not OK.
        if (!isDone()) {
            return false;
        }
        try {
            // The future is done, so this does not wait. Failures and cancellation arrive as
            // CoreException and yield false.
            coreGet();
            return true;
        } catch (CoreException e) {
            return false;
        } catch (RuntimeException e) {
            // Only RuntimeExceptions that escape coreGet reach here. CoreSettableFuture's
            // basicCoreGet wraps a task's RuntimeException into a CoreException, so for it a task
            // failure goes to the branch above.
            if (failOnRuntimeException) {
                throw e;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns the result of the future, waiting forever. Equivalent to
     * <code>coreGet(0, null)</code>
     * 
     * @return
     * @throws CoreException
     */
    public default T coreGet() throws CoreException {
        // The null unit makes getFutureResult wait without a time limit, and 0 is ignored.
        return coreGet(0, null);
    }

    /**
     * Returns the result of the future, waiting for {@code timeout, unit}.
     * Unlike {@link Future#get(long, TimeUnit)}, a timeout or interruption is
     * reported as a cancellation CoreException
     * 
     * @param timeout
     * @param unit
     * @return
     * @throws CoreException on timeout
     */
    public default T coreGet(long timeout, TimeUnit unit) throws CoreException {
        try {
            return basicCoreGet(timeout, unit);
        } catch (InterruptedException | TimeoutException e) {
            throw ReCorePlugin.createCancellationException();
        }
    }

    /**
     * @see #coreGet(long, TimeUnit)
     * 
     * @param timeout
     * @param unit
     * @return
     * @throws InterruptedException
     * @throws TimeoutException
     * @throws CoreException
     */
    public T basicCoreGet(long timeout, TimeUnit unit)
            throws InterruptedException, TimeoutException, CoreException;

    /**
     * Waits for the result and returns it if the progress monitor is not
     * cancelled before the future completes. Cancels the future if the progress
     * monitor is cancelled
     * 
     * @param pm
     * @return
     * @throws CoreException
     */
    public default T coreGet(IProgressMonitor pm) throws CoreException {
        // By default the future itself is cancelled when pm is cancelled.
        return coreGet(pm, true);
    }

    /**
     * Waits for the result and returns it if the progress monitor is not
     * cancelled, or it is cancelled but the task finished quickly enough. In
     * this case, the result is returned. If the progress monitor is cancelled
     * and the task does not finish quickly enough, cancels the future if
     * {@code cancelFutureIfProgressCancelled} is set and throws a cancellation
     * exception
     * 
     * @param pm
     * @param cancelFutureIfProgressCancelled
     * @return
     * @throws CoreException
     */
    public T coreGet(IProgressMonitor pm, boolean cancelFutureIfProgressCancelled)
            throws CoreException;
}
