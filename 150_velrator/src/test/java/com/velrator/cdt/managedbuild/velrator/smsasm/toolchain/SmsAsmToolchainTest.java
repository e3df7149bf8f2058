/*
 * Checks how SmsAsmToolchainVersion reads and prints a version string, and how the detector takes
 * a version from the folder name of an install path. A folder name that is not a version gives
 * null instead of a version.
 */
package com.velrator.cdt.managedbuild.velrator.smsasm.toolchain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import com.velrator.cdt.managedbuild.velrator.smsasm.toolchain.SmsAsmToolchainType.SmsAsmToolchainVersion;

import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

class SmsAsmToolchainTest {

	@Test
	void versionPrintsLowerCasePrefixAndPaddedNumbers() {
		// The prefix is printed in lower case and each number is padded to two digits, so "V1.2.3"
		// prints as "v1.02.03".
		assertEquals("v1.02.03", new SmsAsmToolchainVersion("V1.2.3").getVersionString());
		// Parts compare as numbers, not as text, and the prefix's case does not matter: 10 beats 9
		// in the second place, so v1.10.0 is newer than V1.9.9.
		assertTrue(new SmsAsmToolchainVersion("v1.10.0").compareTo(new SmsAsmToolchainVersion("V1.9.9")) > 0);
	}

	@Test
	void versionIsTakenFromTheInstallFolderName() {
		SmsAsmToolchainDetector detector = new SmsAsmToolchainDetector();
		assertEquals("v1.02.03",
				detector.getToolchainVersionFromPath(new Path("/opt/SMSASM/V1_02_03"), new HashMap<>()).getVersionString());
		// A folder such as "latest" yields no version, so callers must handle null.
		assertNull(detector.getToolchainVersionFromPath(new Path("/opt/SMSASM/latest"), new HashMap<>()));
	}
}
