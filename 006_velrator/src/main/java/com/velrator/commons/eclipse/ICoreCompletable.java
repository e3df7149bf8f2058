package com.velrator.commons.eclipse;

import com.velrator.cdt.core.ReCorePlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Write side of a future that completes with a value, a CoreException or a RuntimeException.
 */
public interface ICoreCompletable<T> {
    boolean isCancelled();

    boolean cancel(boolean mayInterruptIfRunning);

    void set(T result);

    void setException(CoreException e);

    public default void setCoreException(String message, Throwable throwable) {
        setException(ReCorePlugin.createErrorException(message, throwable));
    }

    public default void setCoreException(String message) {
        setException(ReCorePlugin.createErrorException(message));
    }

    void setRuntimeException(RuntimeException e);

    /**
     * @param pm
     * @param coreCallable
     * @return the status to return if used on a {@link Job}'s run
     */
    public default IStatus setFromCallable(IProgressMonitor pm, ICoreCallable<T> coreCallable) {
        try {
            // Goes through callAndCheckifyCancellation, so an OperationCanceledException completes
            // the future as a CoreException, not a RuntimeException.
            T result = coreCallable.callAndCheckifyCancellation(pm);
            set(result);
        } catch (CoreException e) {
            setException(e);
            return e.getStatus();
        } catch (RuntimeException e) {
            // The future keeps the RuntimeException, and the returned job status is an error.
            setRuntimeException(e);
            return ReCorePlugin.createErrorException(e.toString(), e).getStatus();
        }
        return Status.OK_STATUS;
    }
}
