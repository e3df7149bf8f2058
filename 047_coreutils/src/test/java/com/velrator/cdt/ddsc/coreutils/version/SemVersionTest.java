/*
 * Tests the semantic version type. It covers parsing from a whole string or from five separate
 * parts, printing back, and ordering strings with the shared comparator. It also covers the static
 * helpers for equality and ordering, including how build metadata and null operands affect them.
 * Invalid input gives null rather than an exception.
 */
package com.velrator.cdt.ddsc.coreutils.version;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SemVersionTest {

	@Test
	void parsesAllPartsAndPrintsThemBack() {
		SemVersion v = SemVersion.getValidatedVersion("1.20.3-rc.1+build.7");
		assertEquals(1, v.getMajorVersion());
		assertEquals(20, v.getMinorVersion());
		assertEquals(3, v.getPatchVersion());
		assertEquals(List.of("rc", "1"), v.getPreReleaseQualifier());
		assertEquals(List.of("build", "7"), v.getBuildMetadataQualifier());
		assertEquals("1.20.3-rc.1+build.7", v.toString());
		assertEquals("1.20", v.getMajorMinorVersion());
	}

	@Test
	void dashAfterPlusBelongsToBuildMetadata() {
		// The first plus ends the version and pre-release part, so a later dash is just a
		// character of the metadata identifier ab-c.
		SemVersion v = SemVersion.getValidatedVersion("1.2.3+ab-c");
		assertNull(v.getPreReleaseQualifier());
		assertEquals(List.of("ab-c"), v.getBuildMetadataQualifier());
	}

	@Test
	void rejectsInvalidVersions() {
		// Each string breaks one rule: too few parts, a leading zero, an empty identifier or empty
		// dot segment, trailing text, or an oversized major number.
		for (String s : new String[] { null, "", "1.2", "01.2.3", "1.2.3-", "1.2.3-a..b", "1.2.3-.a", "1.2.3+", "1.2.3x",
				"99999999999.0.0" }) {
			assertNull(SemVersion.getValidatedVersion(s), String.valueOf(s));
		}
		assertNull(SemVersion.getValidatedVersion("1", "02", "3", null, null));
		// An empty metadata part counts as no metadata, so the version prints as 1.2.3-rc.
		assertEquals("1.2.3-rc", SemVersion.getValidatedVersion("1", "2", "3", "rc", "").toString());
	}

	@Test
	void ordersByNumbersThenPreReleaseThenMetadata() {
		List<String> sorted = new ArrayList<>(List.of("1.2.3", "1.10.0", "1.2.3-rc.10", "1.2.3-rc.9", "1.2.3-rc",
				"1.2.3-beta", "1.2.3+b", "junk", "0.9.9"));
		sorted.sort(SemVersion.SemVersionStringComparator);
		// Unparsable strings sort first. Numeric identifiers compare as numbers (rc.9 before
		// rc.10), and rc sorts before its longer forms. 1.2.3+b sorts below plain 1.2.3.
		assertEquals(List.of("junk", "0.9.9", "1.2.3-beta", "1.2.3-rc", "1.2.3-rc.9", "1.2.3-rc.10", "1.2.3+b", "1.2.3",
				"1.10.0"), sorted);
	}

	@Test
	void buildMetadataOnlyCountsWhenAsked() {
		SemVersion plain = SemVersion.getValidatedVersion("1.2.3");
		SemVersion meta = SemVersion.getValidatedVersion("1.2.3+b");
		assertFalse(SemVersion.isVersionEqual(plain, meta));
		assertTrue(SemVersion.isVersionEqual(plain, meta, false));
		// By default plain 1.2.3 ranks above 1.2.3+b; passing false leaves the metadata out, so
		// neither is higher.
		assertTrue(SemVersion.isVersionHigher(plain, meta));
		assertFalse(SemVersion.isVersionHigher(plain, meta, false, false));
	}

	@Test
	void nullVersions() {
		SemVersion v = SemVersion.getValidatedVersion("1.0.0");
		assertFalse(SemVersion.isVersionEqualOrHigher(v, null));
		assertFalse(SemVersion.isVersionLessThanOrEqual(null, v));
		// The two-argument form throws on a null second operand, while passing true as the third
		// argument makes a version count as higher than null.
		assertThrows(NumberFormatException.class, () -> SemVersion.isVersionHigher(v, null));
		assertTrue(SemVersion.isVersionHigher(v, null, true));
		assertSame(v, SemVersion.getHighestVersion(null, v));
	}

	@Test
	void majorMinorComparisonIgnoresPatch() {
		SemVersion a = SemVersion.getValidatedVersion("1.3.0");
		SemVersion b = SemVersion.getValidatedVersion("1.3.9-rc");
		SemVersion c = SemVersion.getValidatedVersion("2.0.0");
		assertTrue(SemVersion.isMajorMinorVersionEqual(a, b));
		assertTrue(SemVersion.isMajorMinorVersionEqualOrHigher(c, a));
		assertFalse(SemVersion.isMajorMinorVersionLessThanOrEqual(c, a));
		assertFalse(SemVersion.isMajorMinorVersionEqual(a, null));
	}
}
