/*
 * Checks rules of the eventpoint utilities and model. These cover action types written to XML and
 * read back, and address strings parsed as numbers or kept as symbols. They also cover gdb
 * location syntax, SourceLineLocation text round trips and the count limits of an event
 * combination.
 */
package com.velrator.cdt.debug.eventpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.debug.adm.IAddress;
import com.velrator.cdt.debug.adm.IEventCombination.EventActionType;
import com.velrator.cdt.debug.adm.eventpoints.EventAddressSupportInfo;
import com.velrator.cdt.debug.adm.eventpoints.EventCombinationSupportInfo;
import com.velrator.cdt.debug.adm.eventpoints.EventOaSupportInfo;
import com.velrator.cdt.debug.eventpoints.model.EventpointCountInfo;
import com.velrator.cdt.debug.eventpoints.model.EventpointSupportStatusType;
import com.velrator.cdt.debug.eventpoints.model.SourceLineLocation;
import com.velrator.cdt.debug.eventpoints.utils.EventpointUtils;

import org.junit.jupiter.api.Test;

class EventpointRulesTest {

	@Test
	void actionTypesRoundTripThroughTheXmlStrings() {
		// Every other action type must come back unchanged after writing and reading; the
		// assertion message names the type that fails.
		for (EventActionType type : EventActionType.values()) {
			if (type == EventActionType.BeforePC) {
				continue; // has no XML name of its own (written as "Undefined")
			}
			assertEquals(type, EventpointUtils.getEventActionFromXmlString(EventpointUtils.getEventActionTypeXmlString(type)), type.name());
		}
	}

	@Test
	void addressesParseAsHexOrDecimalAndSymbolsStayLabels() {
		// A 0x prefix means hexadecimal, so "0x1f00" is 7936; without the prefix the digits are
		// read as decimal.
		assertEquals(0x1f00L, EventpointUtils.getDecimalAddress("0x1f00"));
		assertEquals(4096L, EventpointUtils.getDecimalAddress("4096"));
		// Characters that are not hex digits after the prefix make the parse throw instead of
		// returning a value.
		assertThrows(IllegalArgumentException.class, () -> EventpointUtils.hexStringToLong("0xzz"));

		IAddress numeric = EventpointUtils.addressFromString("0x100");
		assertEquals(0x100L, numeric.getValue());
		assertEquals("0x100", EventpointUtils.admAddressToString(numeric));
		IAddress symbol = EventpointUtils.addressFromString("main");
		// A name that is not a number keeps its text as the label and takes -1 as its value, and
		// admAddressToString gives the label back.
		assertEquals(-1L, symbol.getValue());
		assertEquals("main", EventpointUtils.admAddressToString(symbol));
		// An empty string is rejected with NumberFormatException instead of being taken as a
		// symbol.
		assertThrows(NumberFormatException.class, () -> EventpointUtils.addressFromString(""));
	}

	@Test
	void gdbSourceLocationNeedsFileColonLine() {
		assertTrue(EventpointUtils.isGdbSourceLocation("main.c:12"));
		// The file part and the numeric line part must both be present and non-empty.
		assertFalse(EventpointUtils.isGdbSourceLocation(":12"));
		assertFalse(EventpointUtils.isGdbSourceLocation("main.c:"));
		assertFalse(EventpointUtils.isGdbSourceLocation("main.c:x"));
		// Only an expression starting with & counts as a function expression; a bare name does
		// not.
		assertTrue(EventpointUtils.isGdbFunctionExpression("&main"));
		assertFalse(EventpointUtils.isGdbFunctionExpression("main"));
	}

	@Test
	void sourceLineLocationReadsBackWhatItWrites() {
		SourceLineLocation location = new SourceLineLocation("src/main.c", 42);
		assertEquals(location, SourceLineLocation.parse(location.toString()));
		// A path with a drive colon holds two colons, so reading it back must still find the line
		// number after the right one.
		SourceLineLocation fullPath = new SourceLineLocation("C:/work/src/main.c", 7);
		assertEquals(fullPath, SourceLineLocation.parse(fullPath.toString()));
	}

	@Test
	void countsAreCheckedAgainstEachLimitOfTheCombination() {
		// Limits of an event break combination. Each count below breaks a different rule, and the
		// expected status names which one.
		EventCombinationSupportInfo limits = new EventCombinationSupportInfo(EventActionType.EventBreak, 4, EventOaSupportInfo.NO_LIMIT,
				false, false, new EventAddressSupportInfo(3), new EventOaSupportInfo(3, 1, 0, 0, 0));

		assertEquals(EventpointSupportStatusType.Supported, new EventpointCountInfo(2, 2, 1, 0).isWithinCombinationLimits(limits).getType());
		assertEquals(EventpointSupportStatusType.LimitExceeded_AE, new EventpointCountInfo(4, 0, 0, 0).isWithinCombinationLimits(limits).getType());
		assertEquals(EventpointSupportStatusType.LimitExceeded_Eventpoints, new EventpointCountInfo(2, 3, 0, 0).isWithinCombinationLimits(limits).getType());
		assertEquals(EventpointSupportStatusType.LimitExceeded_OA_Range, new EventpointCountInfo(0, 1, 2, 0).isWithinCombinationLimits(limits).getType());
		// With the fifth argument true, these limits report an unsupported chaining type even
		// though the counts are small.
		assertEquals(EventpointSupportStatusType.Unsupported_ChainingType,
				new EventpointCountInfo(1, 0, 0, 0, true).isWithinCombinationLimits(limits).getType());
	}
}
