/*
 * Checks that the Synergy configuration content describer accepts XML whose root is
 * synergyConfiguration and rejects a different root, through both its byte-stream and its
 * character-reader entry points.
 */
package com.velrator.cdt.synergy.settingseditor.internal.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.content.IContentDescriber;
import org.junit.jupiter.api.Test;

class SynergyConfigurationContentDescriberTest {

	/**
	 * Prepended to most samples, so both declared and declaration-free forms get covered.
	 */
	private static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

	/**
	 * Encodes the text as UTF-8 bytes; the null description asks only for a validity verdict, with
	 * no content properties.
	 */
	private static int describeStream(String content) throws Exception {
		return new SynergyConfigurationContentDescriber()
				.describe(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), null);
	}

	private static int describeReader(String content) throws Exception {
		return new SynergyConfigurationContentDescriber().describe(new StringReader(content), null);
	}

	@Test
	void configurationRootIsValidOtherRootsAreNot() throws Exception {
		String configuration = HEADER + "<synergyConfiguration version=\"3\"><generalSettings/></synergyConfiguration>";
		assertEquals(IContentDescriber.VALID, describeStream(configuration));
		assertEquals(IContentDescriber.VALID, describeReader(configuration));
		// without an XML declaration too
		assertEquals(IContentDescriber.VALID, describeStream("<synergyConfiguration version=\"3\"/>"));

		assertEquals(IContentDescriber.INVALID, describeStream(HEADER + "<raConfiguration/>"));
		assertEquals(IContentDescriber.INVALID, describeReader(HEADER + "<raConfiguration/>"));
	}
}
