/*
 * Checks NumberFormatUtils: typed input read in the base its prefix selects, strings in a given
 * eNumberFormat converted to BigDecimal, and inclusive hex range checks whose bounds may come in
 * either order.
 */
package com.velrator.cdt.debug.visualexpression.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.debug.visualexpression.mvc.model.eNumberFormat;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class NumberFormatUtilsTest {

	@Test
	void enteredValueIsReadInTheFormatItsPrefixNames() {
		// The prefix 0x selects hex (1F = 31), a leading 0 selects octal (10 = 8), and 0b selects
		// binary (101 = 5); input with a space, or empty input, gives null instead of throwing.
		assertEquals(31.0, NumberFormatUtils.convertInputToDouble("0x1F"));
		assertEquals(8.0, NumberFormatUtils.convertInputToDouble("010"));
		assertEquals(5.0, NumberFormatUtils.convertInputToDouble("0b101"));
		assertEquals(-2.5, NumberFormatUtils.convertInputToDouble("-2.5"));
		// A lone 0 reads as zero, not as an octal prefix with no digits after it.
		assertEquals(0.0, NumberFormatUtils.convertInputToDouble("0"));
		assertNull(NumberFormatUtils.convertInputToDouble("12 3"));
		assertNull(NumberFormatUtils.convertInputToDouble(""));
	}

	@Test
	void valueInGivenFormatConvertsToDecimal() {
		assertEquals(new BigDecimal(255), NumberFormatUtils.convertToDecimal("0xff", eNumberFormat.Hex));
		assertEquals(new BigDecimal(15), NumberFormatUtils.convertToDecimal("017", eNumberFormat.Octal));
		// not octal: read as a decimal number
		assertEquals(new BigDecimal(9), NumberFormatUtils.convertToDecimal("09", eNumberFormat.Octal));
		// Binary input may also start with a plain B.
		assertEquals(new BigDecimal(5), NumberFormatUtils.convertToDecimal("B101", eNumberFormat.Binary));
		assertNull(NumberFormatUtils.convertToDecimal("", eNumberFormat.Decimal));
	}

	@Test
	void hexRangeTakesItsBoundsInEitherOrderInclusive() {
		// The last argument is the value, and the bounds 0x20 and 0x10, given high first, still
		// include 0x10.
		assertTrue(NumberFormatUtils.isValueInRangeHex("0x20", "0x10", "0x10"));
		// Written without a prefix, 20 is still read as hex 0x20, which is the inclusive upper
		// bound.
		assertTrue(NumberFormatUtils.isValueInRangeHex("0x10", "0x20", "20"));
		assertFalse(NumberFormatUtils.isValueInRangeHex("0x10", "0x20", "0x21"));
	}
}
