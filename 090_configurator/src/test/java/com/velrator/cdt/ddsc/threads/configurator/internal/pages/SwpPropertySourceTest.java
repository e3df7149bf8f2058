/*
 * Exercises the property source of a UART module that has one Baud Rate property. One test checks
 * how the tool tip text of a property is built from its description and notes. The other checks
 * the pin references the source hands out, and how navigating to one of them reaches the
 * configuration's listeners.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThreadFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SwpPropertySourceTest {

	/**
	 * Creates a thread in the given configuration and returns a reference to a new UART module,
	 * whose baud property defaults to 9600.
	 */
	private static SwpModuleReference module(SwpConfiguration config) {
		SwpThread thread = new SwpThread(new SwpThreadFactory("thread", "Threads|Main", "1.0.0"), config);
		SwpModuleFactory factory = new SwpModuleFactory("uart", "Drivers|UART", "1.0.0");
		factory.addProperty("baud", new SwpProperty("baud", "Baud Rate", "9600"));
		return factory.createModule(thread);
	}

	@Test
	void descriptionKeepsItsNotesOnTheirOwnLinesAndWrapsLongLines() {
		SwpModuleReference reference = module(new SwpConfiguration("swp", null, false, false, "GCC"));
		SwpProperty property = reference.getModule().getProperty("baud");
		// Forty copies of a five-character word, trimmed of the last space, give 40 × 5 − 1 = 199
		// characters, more than the 150 allowed on a line.
		String longText = "word ".repeat(40).trim(); // 199 characters
		property.setDescription(longText);
		SwpPropertySource source = new SwpPropertySource(reference.getModule(), null);

		// The limit of -1 keeps trailing empty strings, so the closing line feed shows up as an
		// empty last element.
		String[] lines = source.findPropertyDescription(property, false).split("\n", -1);

		// the long description is wrapped at 150 characters, the disabled note follows on its own
		// line after a line feed, and every line ends with one
		assertTrue(lines[0].length() <= 150 && lines[0].startsWith("word"));
		// Wrapping turned exactly one space into a line break, so joining the two lines with a
		// space gives the original text back.
		assertEquals(longText, (lines[0] + " " + lines[1]));
		// With false as the second argument the disabled note is added; with true, as below, it is
		// not.
		assertEquals(Messages.SwpPropertySource_disabled_tooltip, lines[2]);
		assertEquals("", lines[3]);
		assertEquals(4, lines.length);

		// a short description without notes stays as it is
		property.setDescription("Baud");
		// A description of four characters needs no wrapping, and the result then has no trailing
		// line feed.
		assertEquals("Baud", source.findPropertyDescription(property, true));
	}

	@Test
	void navigatingToAPinHandsItsReferenceToTheConfigurationListeners() {
		SwpConfiguration config = new SwpConfiguration("swp", null, false, false, "GCC");
		SwpModuleReference reference = module(config);
		List<Object> sources = new ArrayList<>();
		config.addConfigListener(sources::add);
		// This source is built on the module reference rather than on the module itself.
		SwpPropertySource source = new SwpPropertySource(reference, null);

		SwpPinInfoReference pin = source.getPinInfoReference(reference, "P101", "P101 (TXD0)", "Peripheral mode");
		// Asking twice for the same pin gives equal references, so a row keeps its identity across
		// calls.
		assertEquals(pin, source.getPinInfoReference(reference, "P101", "P101 (TXD0)", "Peripheral mode"));
		// The reference is also the row's property id, and the value of that row is the pin's
		// configuration text.
		assertEquals("Peripheral mode", source.getPropertyValue(pin));

		pin.doNavigate();
		// Exactly one event reaches the listener, and what it receives is the reference itself.
		assertEquals(List.of(pin), sources);
		assertEquals("P101", ((SwpPinInfoReference) sources.get(0)).getId());
	}
}
