/*
 * Expects the synergycore Activator to accept log and error calls without throwing while its
 * plug-in is not started and getDefault is null.
 */
package com.velrator.cdt.synergy.synergycore;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ActivatorTest {

	@Test
	void loggingWithoutStartedPluginDoesNotThrow() {
		assertNull(Activator.getDefault());
		assertDoesNotThrow(() -> Activator.logError("late error"));
		assertDoesNotThrow(() -> Activator.log("late message"));
	}
}
