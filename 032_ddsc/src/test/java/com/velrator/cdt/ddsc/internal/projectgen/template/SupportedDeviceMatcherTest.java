/*
 * Tests the three forms of a supported device pattern. A plain name matches the whole name in any
 * case. A trailing * matches a prefix with case kept. A regular expression, flagged by the second
 * constructor argument, must match the whole name.
 */
package com.velrator.cdt.ddsc.internal.projectgen.template;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.PatternSyntaxException;

import org.junit.jupiter.api.Test;

class SupportedDeviceMatcherTest {

	@Test
	void plainNameMatchesWholeNameIgnoringCase() {
		SupportedDeviceMatcher matcher = new SupportedDeviceMatcher("R7FA6M5BH");
		assertTrue(matcher.matches("r7fa6m5bh"));
		assertFalse(matcher.matches("R7FA6M5BH3CFC"));
	}

	@Test
	void wildcardMatchesPrefixCaseSensitively() {
		SupportedDeviceMatcher matcher = new SupportedDeviceMatcher("R7FA6M5*");
		assertTrue(matcher.matches("R7FA6M5BH3CFC"));
		assertFalse(matcher.matches("r7fa6m5bh3cfc"));
	}

	@Test
	void regexMustMatchWholeNameAndBadRegexFailsAtLoad() {
		SupportedDeviceMatcher matcher = new SupportedDeviceMatcher("R7FA6M[45].*", true);
		assertTrue(matcher.matches("R7FA6M4AF3CFB"));
		assertFalse(matcher.matches("XR7FA6M4AF3CFB"));
		// An invalid regular expression fails in the constructor, not at the first match.
		assertThrows(PatternSyntaxException.class, () -> new SupportedDeviceMatcher("R7FA[", true));
	}
}
