/*
 * Builds a thread holding a UART module whose channel property is 0, and a DTC module linked under
 * it through a reference named transfer_rx. It then checks how the visualization config resolves
 * names. A plain name reads a property of the top module, and a name prefixed with a reference
 * name and "::" reads a property of the referenced module. Problems are reported per module, by
 * their problem id.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThreadFactory;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class SwpModuleVisualizationConfigTest {

	@Test
	void propertiesAndProblemsAreFoundAlongTheInterfacePath() {
		SwpConfiguration config = new SwpConfiguration("swp", null, false, false, "GCC");
		SwpThread thread = new SwpThread(new SwpThreadFactory("thread", "Threads|Main", "1.0.0"), config);
		SwpModuleFactory uart = new SwpModuleFactory("uart", "Drivers|UART", "1.0.0");
		uart.addProperty("channel", new SwpProperty("channel", "Channel", "0"));
		SwpModuleReference top = uart.createModule(thread);
		SwpModuleFactory dtc = new SwpModuleFactory("dtc", "Drivers|DTC", "1.0.0");
		dtc.addProperty("mode", new SwpProperty("mode", "Mode", "normal"));
		SwpModule transfer = new SwpModule(dtc, top.getModule());
		// The DTC module is reachable only through this reference, so its name transfer_rx is the
		// path prefix used in the lookups below.
		top.getModule().addModuleReference(new SwpModuleReference(transfer, "transfer_rx"));
		// The problem is added to the DTC module itself, not to a property. The lookup of
		// transfer_rx::mode is expected to return its id, dtc.vector, not its message.
		transfer.addProblem("dtc.vector", "No vector");

		SwpModuleVisualizationConfig visualization = new SwpModuleVisualizationConfig(top, null);

		assertEquals(Optional.of("0"), visualization.getPropertyValue("channel"));
		assertEquals(Optional.of("normal"), visualization.getPropertyValue("transfer_rx::mode"));
		// No reference is named transfer_tx, so the path cannot be followed and the result is
		// empty rather than an exception.
		assertTrue(visualization.getPropertyValue("transfer_tx::mode").isEmpty());
		assertEquals(Optional.of(List.of("dtc.vector")), visualization.getPropertyProblems("transfer_rx::mode"));
		// A module without problems yields a present, empty list rather than an empty Optional.
		assertEquals(Optional.of(List.of()), visualization.getPropertyProblems("channel"));
		// The _config context value is the configuration's name, the first constructor argument
		// above.
		assertEquals(Optional.of("swp"), visualization.getContextValue("_config"));
	}
}
