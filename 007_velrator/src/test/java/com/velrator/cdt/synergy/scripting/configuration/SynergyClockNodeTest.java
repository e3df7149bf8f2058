/*
 * Tests SynergyClockNode on the two kinds of clock node. A node holding the edit option takes a
 * number, and a node with named options takes only one of their ids. A rejected value throws
 * CoreException and leaves the previous value in place.
 */
package com.velrator.cdt.synergy.scripting.configuration;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.velrator.cdt.synergy.configurator.model.clock.ClockNode;
import com.velrator.cdt.synergy.configurator.model.clock.ClockOption;

import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.Test;

class SynergyClockNodeTest {

	@Test
	void multiplierNodeTakesDecimalHexAndOctalValues() throws CoreException {
		ClockNode node = new ClockNode("PLL");
		ClockOption edit = new ClockOption(ClockNode.EDIT_ID);
		node.add(edit);
		node.selectOption(edit);
		SynergyClockNode clock = new SynergyClockNode(node);

		// 0x18 is hex and 030 is octal, and both mean 24, so both read back as the decimal string
		// "24".
		clock.setValue("0x18");
		assertEquals("24", clock.getValue());
		clock.setValue("030");
		assertEquals("24", clock.getValue());
		// A value that is not a number is rejected, and 24 stays.
		assertThrows(CoreException.class, () -> clock.setValue("fast"));
		assertEquals("24", clock.getValue());
	}

	@Test
	void selectorNodeAcceptsOnlyItsOptionIds() throws CoreException {
		ClockNode node = new ClockNode("SCLK");
		ClockOption main = new ClockOption("MAIN");
		ClockOption sub = new ClockOption("SUB");
		node.add(main);
		node.add(sub);
		node.selectOption(main);
		SynergyClockNode clock = new SynergyClockNode(node);

		// The options are listed by id in the order they were added.
		assertArrayEquals(new String[] { "MAIN", "SUB" }, clock.getOptions());
		clock.setValue("SUB");
		assertEquals("SUB", clock.getValue());
		// HOCO is not an option of this node, so it is rejected and SUB stays selected.
		assertThrows(CoreException.class, () -> clock.setValue("HOCO"));
		assertEquals("SUB", clock.getValue());
	}
}
