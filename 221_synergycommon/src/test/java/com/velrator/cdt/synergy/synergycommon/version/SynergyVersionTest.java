/*
 * Covers SynergyVersion parsing, printing, rejection of malformed text, ordering, and the null
 * behaviour of its static comparison helpers.
 */
package com.velrator.cdt.synergy.synergycommon.version;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class SynergyVersionTest
{
	@Test
	void parsesAllFieldsAndPrintsThemBack()
	{
		// Trace: 1, 12 and 3 become the numbers; rc.2 after the hyphen splits at dots into the
		// pre-release list, and b20.x after the plus into the build list.
		SynergyVersion v = SynergyVersion.getValidatedVersion("1.12.3-rc.2+b20.x");
		assertEquals(1, v.getMajorVersion());
		assertEquals(12, v.getMinorVersion());
		assertEquals(3, v.getPatchVersion());
		assertEquals(Arrays.asList("rc", "2"), v.getPreReleaseQualifier());
		assertEquals(Arrays.asList("b20", "x"), v.getBuildMetadataQualifier());
		assertEquals("1.12.3-rc.2+b20.x", v.toString());
		assertEquals("1.12", v.getMajorMinorVersion());
		// The five-part factory prints an empty build part as nothing, giving 2.0.1-beta.
		assertEquals("2.0.1-beta", SynergyVersion.getValidatedVersion("2", "0", "1", "beta", "").toString());
	}

	@Test
	void rejectsMalformedVersions()
	{
		// Each must be rejected: null, too few parts, empty or leading-zero parts, empty
		// qualifiers, an underscore or hyphen in a qualifier, and a non-numeric patch.
		for (String bad : new String[] { null, "1.2", "1.2.", "01.2.3", "1..2.3", ".1.2.3", "1.2.3-", "1.2.3+",
				"1.2.3-r_c", "1.2.3+b-x", "1.2.x" })
		{
			assertNull(SynergyVersion.getValidatedVersion(bad), String.valueOf(bad));
		}
	}

	@Test
	void rejectsSignedMajorOrMinor()
	{
		// A sign in front of a number part is not accepted as part of the number.
		assertNull(SynergyVersion.getValidatedVersion("-2.1.0"));
		assertNull(SynergyVersion.getValidatedVersion("1.+2.0"));
	}

	@Test
	void ordersByNumbersThenPreReleaseIgnoringBuildMetadata()
	{
		// Numbers compare first and a pre-release sorts below its release; numeric identifiers
		// compare as numbers, so beta.2 comes before beta.11.
		List<String> expected = Arrays.asList("0.9.0", "1.0.0-alpha", "1.0.0-alpha.1", "1.0.0-beta.2", "1.0.0-beta.11",
				"1.0.0", "1.0.10", "1.2.0");
		List<String> sorted = new ArrayList<>(Arrays.asList("1.0.10", "1.0.0", "1.0.0-beta.11", "1.2.0", "1.0.0-alpha",
				"1.0.0-beta.2", "0.9.0", "1.0.0-alpha.1"));
		sorted.sort(SynergyVersion.SynergyVersionStringComparator);
		assertEquals(expected, sorted);

		assertTrue(SynergyVersion.isVersionEqual(SynergyVersion.getValidatedVersion("1.0.0+a"),
				SynergyVersion.getValidatedVersion("1.0.0+b")));
		// invalid strings sort below valid ones
		assertTrue(SynergyVersion.SynergyVersionStringComparator.compare("junk", "0.0.0") < 0);
	}

	@Test
	void nullHandlingOfTheHelpers()
	{
		SynergyVersion v = SynergyVersion.getValidatedVersion("1.2.3");
		// A null never counts as equal or higher, a valid version compares above null, and a null
		// argument makes getHighestVersion return null.
		assertEquals(false, SynergyVersion.isVersionEqualOrHigher(v, null));
		assertEquals(1, SynergyVersion.compareVersions(v, null, true));
		assertEquals(null, SynergyVersion.getHighestVersion(v, null));
		// Major-minor checks ignore the patch: 1.2 against 1.2 is equal, and 1.2 against 0.9 is
		// higher, not lower or equal.
		assertTrue(SynergyVersion.isMajorMinorVersionEqualOrHigher(v, SynergyVersion.getValidatedVersion("1.2.9")));
		assertEquals(false, SynergyVersion.isMajorMinorVersionLessThanOrEqual(v, SynergyVersion.getValidatedVersion("0.9.9")));
	}
}
