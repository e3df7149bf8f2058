/*
 * Checks that when a JobFuture's doRun throws, run returns an ERROR status that carries the
 * exception. The job's future then fails with an ExecutionException whose cause is that same
 * exception object.
 */
package com.velrator.commons.eclipse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.ExecutionException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

class JobFutureTest {

	@Test
	void aJobWhoseWorkThrowsEndsInAnErrorAndItsFutureHoldsTheException() {
		IllegalStateException failure = new IllegalStateException("no target"); //$NON-NLS-1$
		JobFuture<String> job = new JobFuture<>("measure") { //$NON-NLS-1$
			@Override
			protected String doRun(IProgressMonitor pm) {
				throw failure;
			}
		};

		// run is called directly on the test thread rather than scheduling the job, so the outcome
		// is set before the assertions read it.
		IStatus status = job.run(new NullProgressMonitor());

		assertEquals(IStatus.ERROR, status.getSeverity());
		assertSame(failure, status.getException());
		assertSame(failure, assertThrows(ExecutionException.class, () -> job.getFuture().get()).getCause());
	}
}
