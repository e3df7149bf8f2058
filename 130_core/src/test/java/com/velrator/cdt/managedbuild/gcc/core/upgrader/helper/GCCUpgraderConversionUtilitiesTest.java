/*
 * Checks that removeSessionID drops the last dot segment only when it is all digits, and leaves a
 * mixed segment or an id without dots unchanged.
 */
package com.velrator.cdt.managedbuild.gcc.core.upgrader.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GCCUpgraderConversionUtilitiesTest {

	@Test
	void onlyAnAllDigitLastSegmentIsStripped() {
		assertEquals("a.b", GCCUpgraderConversionUtilities.removeSessionID("a.b.12345"));
		assertEquals("a.b.c1", GCCUpgraderConversionUtilities.removeSessionID("a.b.c1"));
		assertEquals("abc", GCCUpgraderConversionUtilities.removeSessionID("abc"));
	}
}
