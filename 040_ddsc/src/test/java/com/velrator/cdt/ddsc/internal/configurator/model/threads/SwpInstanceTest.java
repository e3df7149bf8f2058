/*
 * Tests how modules made from a SwpModuleFactory fill the factory's "${channel}" templates from
 * their own property values, how a chosen option adds its peripherals, how the configuration
 * controller picks out non-secure-callable modules, and how module problems are stored. Helpers
 * build a UART factory with one channel property and create each module inside a fresh thread.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.internal.configurator.controller.SwpConfigurationController;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPeripheral;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SwpInstanceTest {

	/**
	 * Each call makes a new thread, so modules created through this helper do not share a parent.
	 */
	private static SwpModule createModule(SwpModuleFactory factory) {
		SwpThread thread = new SwpThread(new SwpThreadFactory("thread", "Threads|HAL", "1.0.0"), null);
		return factory.createModule(thread).getModule();
	}

	private static SwpModuleFactory uartFactory() {
		SwpModuleFactory factory = new SwpModuleFactory("uart", "Drivers|Connectivity|UART ${channel} (r_sci)", "1.0.0");
		// The property holds "0" while its options have ids "ch0"/"ch3" and values "0"/"3", so the
		// expansions below show whether the id, the display or the value is used.
		SwpProperty channel = new SwpProperty("channel", "Channel", "0");
		channel.setValue("0");
		channel.createOption("ch0", "Channel 0", "0");
		channel.createOption("ch3", "Channel 3", "3");
		factory.addProperty("channel", channel);
		return factory;
	}

	@Test
	void factoryDisplayIsTheLastPathSegmentWithoutTokens() {
		SwpModuleFactory factory = uartFactory();
		assertEquals("UART ${channel} (r_sci)", factory.getDisplay());
		// The display is the last '|' segment; removing the token leaves the spaces on both sides
		// of it, giving a double space.
		assertEquals("UART  (r_sci)", factory.getFactoryDisplay());
		assertEquals("Drivers|Connectivity|UART ${channel} (r_sci)", factory.getFactoryPath());
	}

	@Test
	void instanceExpandsFactoryTemplatesWithItsOwnValues() {
		SwpModuleFactory factory = uartFactory();
		factory.addProvidedInterface("uart.${channel}");
		factory.addRequiredInterface(new SwpInterface("dtc.${channel}", "DTC"));
		factory.addInterrupt("SCI${channel}_RXI");
		SwpPeripheral sci = new SwpPeripheral("sci", "SCI${channel}");
		sci.addPin("TXD${channel}");
		factory.addPeripheral(sci);

		SwpModule module = createModule(factory);
		module.getProperty("channel").setValue("ch3");
		// This module is created after the first one changed its channel, yet it still holds "0",
		// which shows that values are kept per instance.
		SwpModule other = createModule(factory);

		// With channel ch3 the token expands three ways: the display takes the option display
		// "Channel 3", interface names take the option id "ch3", and interrupts, peripheral names
		// and pins take the value "3".
		assertEquals("UART Channel 3 (r_sci)", module.getDisplay());
		assertEquals(Set.of("uart.ch3"), module.getProvidedInterfaces());
		assertEquals(Set.of("dtc.ch3"), module.getRequiredInterfaces().keySet());
		assertEquals(Set.of("SCI3_RXI"), module.getInterrupts());
		Collection<SwpPeripheral> peripherals = module.getPeripherals();
		assertEquals(1, peripherals.size());
		SwpPeripheral expanded = peripherals.iterator().next();
		assertEquals("SCI3", expanded.getName());
		assertEquals(List.of("TXD3"), List.copyOf(expanded.getPins()));
		// the factory and other instances keep their own values
		assertEquals("SCI${channel}", sci.getName());
		assertEquals(Set.of("SCI0_RXI"), other.getInterrupts());
	}

	@Test
	void peripheralsOfIncludedOptionsAreAdded() {
		SwpModuleFactory factory = uartFactory();
		// Index 1 is the ch3 option. A new module starts on "0", so the peripheral appears only
		// after ch3 is selected.
		factory.getProperty("channel").getOptions().get(1).addPeripheral(new SwpPeripheral("sci", "SCI3"));

		SwpModule module = createModule(factory);
		assertTrue(module.getPeripherals().isEmpty());

		module.getProperty("channel").setValue("ch3");
		assertEquals(List.of("SCI3"), module.getPeripherals().stream().map(SwpPeripheral::getName).toList());
	}

	@Test
	void onlyNonSecureCallableModulesAreOfferedAsUnused() {
		SwpConfiguration config = new SwpConfiguration("config", null, false, true, null);
		// This module is not marked NSC, so only the second one should be offered.
		uartFactory().createModule(config);
		SwpModule nsc = uartFactory().createModule(config).getModule();
		nsc.setNSC(true);
		SwpConfigurationController controller = new SwpConfigurationController();
		controller.setConfig(config);
		assertEquals(List.of(nsc), controller.findUnusedNscModules(null));
	}

	@Test
	void problemsAreKeptByIdUntilCleared() {
		SwpModule module = createModule(uartFactory());
		assertFalse(module.hasProblem());

		module.addProblem("c1", "first");
		module.addProblem("c2", "second");
		// Reusing id c1 replaces its text but keeps its place before c2; entries are joined with
		// the platform line separator.
		module.addProblem("c1", "first again");
		assertTrue(module.hasProblem());
		assertEquals("first again" + System.lineSeparator() + "second", module.getProblems());

		module.clearProblems();
		assertFalse(module.hasProblem());
		assertEquals("", module.getProblems());
	}
}
