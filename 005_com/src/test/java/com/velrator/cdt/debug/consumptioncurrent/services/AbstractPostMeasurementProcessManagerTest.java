/*
 * Checks that after forceTerminate a new post-measurement run is neither stopped nor interrupted
 * when the old run's step finally ends. Latches order the steps: the test waits for each step to
 * start before acting. It lets the first step end only once the second is running.
 */
package com.velrator.cdt.debug.consumptioncurrent.services;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.cdt.dsf.concurrent.DefaultDsfExecutor;
import org.junit.jupiter.api.Test;

class AbstractPostMeasurementProcessManagerTest {

	@Test
	void aRunStartedAfterForceTerminateIsNotStoppedByTheEndOfTheOldRun() throws Exception {
		CountDownLatch firstStepStarted = new CountDownLatch(1);
		CountDownLatch firstStepMayEnd = new CountDownLatch(1);
		CountDownLatch secondStepStarted = new CountDownLatch(1);
		CountDownLatch secondStepEnded = new CountDownLatch(1);
		AtomicBoolean secondStepInterrupted = new AtomicBoolean();

		// The first run's step outlasts forceTerminate; the second run's step waits two seconds.
		Runnable firstStep = () -> {
			firstStepStarted.countDown();
			// Each interrupt leaves the count at 1, so the loop awaits again.
			while (firstStepMayEnd.getCount() > 0) {
				try {
					firstStepMayEnd.await();
				} catch (InterruptedException e) {
					// forceTerminate interrupts it; it still ends only when let go
				}
			}
		};
		Runnable secondStep = () -> {
			secondStepStarted.countDown();
			try {
				// Two seconds leaves room for the first run to end during this sleep and stays
				// short of the five-second wait below.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				secondStepInterrupted.set(true);
			}
			secondStepEnded.countDown();
		};
		AbstractPostMeasurementProcessManager manager = new AbstractPostMeasurementProcessManager() {
			private int runs;

			@Override
			protected void postMeasurementProcess() {
				// The first call registers firstStep and every later call registers secondStep, so
				// each invokeProcessAndAwait runs a different step.
				registerNewStep(++runs == 1 ? firstStep : secondStep);
			}
		};
		DefaultDsfExecutor executor = new DefaultDsfExecutor("test"); //$NON-NLS-1$

		manager.invokeProcessAndAwait(null, executor);
		assertTrue(firstStepStarted.await(5, TimeUnit.SECONDS));
		manager.forceTerminate();
		manager.invokeProcessAndAwait(null, executor);
		assertTrue(secondStepStarted.await(5, TimeUnit.SECONDS));
		// The first run ends while the second one's step is running.
		firstStepMayEnd.countDown();

		assertTrue(secondStepEnded.await(5, TimeUnit.SECONDS));
		// An interrupt during the sleep would mean the second run was stopped by the old run's
		// end.
		assertFalse(secondStepInterrupted.get());
		executor.shutdown();
	}
}
