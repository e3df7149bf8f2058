/*
 * Static helpers that connect java.util.concurrent futures and executors to Eclipse's
 * CoreException and progress-monitor conventions. causeAsCoreException normalises a failure cause.
 * getFutureResult turns future cancellation into the plugin's cancellation exception. awaitFuture
 * polls getFutureResult in 200 ms slices, so a cancelled progress monitor is noticed while it
 * waits. The submitToExecutor overloads turn executor rejection into a CoreException or a failed
 * RequestMonitor.
 */
package com.velrator.commons.eclipse;

import com.velrator.cdt.core.ReCorePlugin;
import com.velrator.commons.util.CommonUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class EclipseUtils {
    private EclipseUtils() {}

    /**
     * Returns the converted exception rather than throwing it, so callers write "throw
     * causeAsCoreException(...)". A cause of any other type, including null, reaches the assertion
     * failure.
     */
    public static CoreException causeAsCoreException(Throwable cause, String internalErrorMessage)
            throws CoreException {
        if (cause instanceof CoreException) {
            return (CoreException) cause;
        }

        if (cause instanceof RuntimeException) {
            CoreException wrapped = ReCorePlugin.createErrorException(internalErrorMessage, cause);
            // Only the wrapped runtime case is logged here; a CoreException cause passes through
            // unlogged.
            ReCorePlugin.logCoreException(wrapped);
            return wrapped;
        }

        throw CommonUtil.assertFail();
    }

    public static <T> T getFutureResult(Future<T> future, long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException, CoreException {
        try {
            // A null unit means wait without limit and ignore timeout; coreGet() passes (0, null)
            // to block until completion.
            if (unit == null) {
                return future.get();
            } else {
                return future.get(timeout, unit);
            }
        } catch (CancellationException e) {
            // Only cancellation is translated; interruption, timeout and execution failures reach
            // the caller unchanged.
            throw ReCorePlugin.createCancellationException();
        }
    }

    public static void awaitFuture(Future<?> future, IProgressMonitor pm) throws CoreException {
        // Defaults: interrupts are ignored, and the future is cancelled when the monitor is
        // cancelled.
        awaitFuture(future, pm, true, true);
    }

    public static void awaitFuture(Future<?> future, IProgressMonitor pm, boolean ignoreInterrupted,
            boolean cancelFutureIfProgressCancelled) throws CoreException {
        // Each timed-out wait is a chance to check the monitor. Example: a task that finishes
        // after about one second times out roughly five times before a wait returns.
        int pollingTimeMs = 200;
        while (true) {
            try {
                EclipseUtils.getFutureResult(future, pollingTimeMs, TimeUnit.MILLISECONDS);
                return;
            } catch (InterruptedException e) {
                // When ignoring interrupts, the loop simply starts another wait.
                if (ignoreInterrupted) {
                    // ignore
                } else {
                    throw ReCorePlugin.createCancellationException();
                }
            } catch (TimeoutException e) {
                // A timeout while the monitor is not cancelled just loops again.
                if (pm.isCanceled()) {
                    if (cancelFutureIfProgressCancelled) {
                        future.cancel(true);
                    }
                    throw ReCorePlugin.createCancellationException();
                }
            } catch (ExecutionException e) {
                // The future completed with an exception
                CommonUtil.assertTrue(future.isDone());
                // Returns normally for a failed future as well, so callers read the failure
                // through get; awaitFuture only waits and returns no result.
                return;
            }
        }
    }

    /**
     * Submits {@code runnable} to {@code executor}, converting a rejection
     * into a CoreException
     */
    public static Future<?> submitToExecutor(ExecutorService executor, Runnable runnable)
            throws CoreException {
        try {
            return executor.submit(runnable);
        } catch (RejectedExecutionException e) {
            throw ReCorePlugin.createErrorException("Error submitting to executor:", e);
        }
    }

    public static <T> Future<T> submitToExecutor(ExecutorService executor, Callable<T> callable)
            throws CoreException {
        try {
            return executor.submit(callable);
        } catch (RejectedExecutionException e) {
            throw ReCorePlugin.createErrorException("Error submitting to executor:", e);
        }
    }

    /**
     * Like {@link #submitToExecutor(ExecutorService, Runnable)}, but rejects
     * the rm if {@code executor} rejects {@code runnable}
     * 
     * @param executor
     * @param rm
     * @param runnable
     */
    public static void submitToExecutor(ExecutorService executor, RequestMonitor rm,
            Runnable runnable) {
        try {
            // Delegates to the Runnable overload and drops the returned future. On success rm is
            // not completed here; the runnable is responsible for that.
            submitToExecutor(executor, runnable);
        } catch (CoreException e) {
            rm.done(e.getStatus());
        }
    }
}
