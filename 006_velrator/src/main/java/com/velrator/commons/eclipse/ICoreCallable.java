package com.velrator.commons.eclipse;

import com.velrator.cdt.core.ReCorePlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;

/**
 * Work that takes a progress monitor and reports failure as CoreException.
 */
public interface ICoreCallable<T> {
    public T call(IProgressMonitor pm) throws CoreException;

    /**
     * Like {@link #call(IProgressMonitor)}, but converts a RuntimeException of
     * type {@link OperationCanceledException} to a cancellation exception (
     * {@link ReCorePlugin#createCancellationException()}), the preferred way to
     * raise cancellations in this library
     * 
     * @param pm
     * @return
     * @throws CoreException
     */
    public default T callAndCheckifyCancellation(IProgressMonitor pm) throws CoreException {
        // Only OperationCanceledException is converted. Other RuntimeExceptions propagate
        // unchanged.
        try {
            return call(pm);
        } catch (OperationCanceledException e) {
            throw ReCorePlugin.createCancellationException();
        }
    }
}
