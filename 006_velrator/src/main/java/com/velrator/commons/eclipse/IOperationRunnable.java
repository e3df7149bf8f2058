/*
 * Single-method callback whose work may fail with a CoreException.
 */
package com.velrator.commons.eclipse;

import org.eclipse.core.runtime.CoreException;

public interface IOperationRunnable {
    public abstract void execute() throws CoreException;
}
