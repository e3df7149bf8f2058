/*
 * Checks how ICSVariableInfoList parses declaration text into name, modifiers and type. It also
 * checks how blank lines and null input change the number of entries.
 */
package com.velrator.cdt.dsf.gdb.ics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ICSVariableInfoListTest {

	@Test
	void twoModifiersAreBothMovedOutOfTheType() {
		// Both leading modifiers move out of the type into the modifiers field, and the name gains
		// a "::" prefix.
		ICSVariableInfo vi = new ICSVariableInfoList("static const int counter").get(0);
		assertEquals("::counter", vi.name);
		assertEquals("static const", vi.modifiers);
		assertEquals("int", vi.type);
	}

	@Test
	void blankLinesAndNoDeclarationsGiveNoEntries() {
		assertEquals(2, new ICSVariableInfoList("int a\n\nint b\n").size());
		// A null text is accepted and yields an empty list rather than an exception.
		assertEquals(0, new ICSVariableInfoList(null).size());
	}
}
