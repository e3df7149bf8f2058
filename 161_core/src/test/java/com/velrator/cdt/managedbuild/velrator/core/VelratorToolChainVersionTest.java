/*
 * Checks how toolchain versions are compared and formatted: the v or V prefix is dropped and the
 * parts compare as numbers, so 1.02.03 is below 1.10.00 and 2.0.0 equals 2.00.00.
 */
package com.velrator.cdt.managedbuild.velrator.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VelratorToolChainVersionTest {

	@Test
	void versionsCompareNumericallyAfterThePrefix() {
		assertTrue(VelratorToolChainVersion.compareTwoToolchainVersion("V1.02.03", "v1.10.00") < 0);
		assertEquals(0, VelratorToolChainVersion.compareTwoToolchainVersion("V2.0.0", "v2.00.00"));
		assertEquals("v1.02.03", new VelratorToolChainVersion.VelratorToolchainVersionImpl("V1.2.3").getVersionString());
	}

	@Test
	void unreadableVersionGivesMaxValue() {
		// Empty or non-numeric versions make the comparison return Integer.MAX_VALUE.
		assertEquals(Integer.MAX_VALUE, VelratorToolChainVersion.compareTwoToolchainVersion("", "v1.00.00"));
		assertEquals(Integer.MAX_VALUE, VelratorToolChainVersion.compareTwoToolchainVersion("v1.x", "v1.00.00"));
	}
}
