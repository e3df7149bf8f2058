/*
 * Checks the static helpers of CurrentConsumptionUtilities: unsigned integer parsing, finding the
 * current at a given time, rounding a data size to steps within a limit, and reading an address
 * from a function name.
 */
package com.velrator.cdt.debug.consumptioncurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

class CurrentConsumptionUtilitiesTest {

	@Test
	void parsesOnlyPlainUnsignedIntegers() {
		// Surrounding spaces are trimmed; signs, fractions, empty text, null and values past the
		// int range all give -1.
		assertEquals(42, CurrentConsumptionUtilities.parseToUnsignedIntegerNumber(" 42 "));
		assertEquals(-1, CurrentConsumptionUtilities.parseToUnsignedIntegerNumber("-5"));
		assertEquals(-1, CurrentConsumptionUtilities.parseToUnsignedIntegerNumber("1.5"));
		assertEquals(-1, CurrentConsumptionUtilities.parseToUnsignedIntegerNumber(""));
		assertEquals(-1, CurrentConsumptionUtilities.parseToUnsignedIntegerNumber(null));
		assertEquals(-1, CurrentConsumptionUtilities.parseToUnsignedIntegerNumber("99999999999"));
	}

	@Test
	void findsCurrentOfTheSampleAtOrBeforeTheTime() {
		double[] times = { 0, 10, 20 };
		double[] currents = { 5, 6, 7 };
		// 15 falls between times 10 and 20, so the sample at 10 gives 6; 25 is past the last time,
		// so the last current 7 applies.
		assertEquals(6, CurrentConsumptionUtilities.findCurrentConsumption(15, times, currents));
		assertEquals(6, CurrentConsumptionUtilities.findCurrentConsumption(10, times, currents));
		assertEquals(7, CurrentConsumptionUtilities.findCurrentConsumption(25, times, currents));
		// When currents is shorter than times, the result is 0.
		assertEquals(0, CurrentConsumptionUtilities.findCurrentConsumption(15, times, new double[] { 5, 6 }));
	}

	@Test
	void roundsDataSizeToStepsWithinTheLimit() {
		// 45 rounds up to the next multiple of 40, which is 80; 40 is already aligned and stays
		// 40.
		assertEquals(80, CurrentConsumptionUtilities.roundToAlignedNumber("45", 40, 1000));
		assertEquals(40, CurrentConsumptionUtilities.roundToAlignedNumber("40", 40, 1000));
		// near the limit the size is pulled back to limit minus one step, then rounded up
		assertEquals(80, CurrentConsumptionUtilities.roundToAlignedNumber("95", 40, 100));
		assertEquals(-1, CurrentConsumptionUtilities.roundToAlignedNumber("abc", 40, 100));
		// 2147483640 is the largest multiple of 40 not above Integer.MAX_VALUE, so the expected
		// result stays within int range.
		assertEquals(2147483640, CurrentConsumptionUtilities.roundUpToAlignedNumber(Integer.MAX_VALUE));
	}

	@Test
	void readsAddressInParenthesesAtTheEndOfAFunctionName() {
		assertEquals(BigInteger.valueOf(0x1F0), CurrentConsumptionUtilities.getAddressValueFromFunctionName("main(0x1F0)"));
		assertEquals("1f0", CurrentConsumptionUtilities.getAddressFromFunctionName("main(1f0)"));
		// A character after the closing parenthesis gives null, as does a name without
		// parentheses.
		assertNull(CurrentConsumptionUtilities.getAddressValueFromFunctionName("main(0x1F0) "));
		assertNull(CurrentConsumptionUtilities.getAddressValueFromFunctionName("main"));
	}
}
