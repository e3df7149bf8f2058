/*
 * Checks that the default GdbLoadSymbolsHelper completes the request monitor passed to
 * executeLoadSymbols.
 */
package com.velrator.cdt.launch.dsf.gdbremote;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.junit.jupiter.api.Test;

/** The symbol load of the default helper, which a reload waits on. */
class GdbLoadSymbolsHelperTest {

	@Test
	void theDefaultHelperCompletesItsMonitor() {
		AtomicBoolean done = new AtomicBoolean();

		// ImmediateExecutor runs handleCompleted on the calling thread. The flag is therefore set
		// before the assertion only if the helper completes the monitor.
		new GdbLoadSymbolsHelper().executeLoadSymbols(new RequestMonitor(ImmediateExecutor.getInstance(), null) {
			@Override
			protected void handleCompleted() {
				done.set(true);
			}
		});

		assertTrue(done.get());
	}
}
