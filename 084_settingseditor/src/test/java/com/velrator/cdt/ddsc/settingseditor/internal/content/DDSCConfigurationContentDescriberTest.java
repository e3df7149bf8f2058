/*
 * Checks that the two content describers tell configuration files from solution files by their
 * document element, raConfiguration or raSolution, and reject anything else. Each XML string is
 * fed as UTF-8 bytes with a null description, so only the VALID or INVALID result code is checked.
 */
package com.velrator.cdt.ddsc.settingseditor.internal.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.content.IContentDescriber;
import org.junit.jupiter.api.Test;

class DDSCConfigurationContentDescriberTest {

	/**
	 * Both documents carry a declaration and one child element; they differ in their root element.
	 */
	private static final String CONFIGURATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<raConfiguration version=\"5\"><generalSettings/></raConfiguration>\n";
	private static final String SOLUTION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<raSolution><raSmartBundles/></raSolution>\n";

	private static int describe(IContentDescriber describer, String xml) throws Exception {
		// Passing null as the description asks for no content properties, only the result code.
		return describer.describe(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null);
	}

	@Test
	void recognisesFilesByTheirDocumentElement() throws Exception {
		DDSCConfigurationContentDescriber configuration = new DDSCConfigurationContentDescriber();
		DDSCSolutionConfigurationContentDescriber solution = new DDSCSolutionConfigurationContentDescriber();

		assertEquals(IContentDescriber.VALID, describe(configuration, CONFIGURATION));
		assertEquals(IContentDescriber.INVALID, describe(configuration, SOLUTION));
		assertEquals(IContentDescriber.VALID, describe(solution, SOLUTION));
		assertEquals(IContentDescriber.INVALID, describe(solution, CONFIGURATION));
		// without an XML declaration too
		assertEquals(IContentDescriber.VALID, describe(configuration, "<raConfiguration version=\"5\"/>"));
	}

	@Test
	void rejectsNonXmlAndEmptyDocuments() throws Exception {
		DDSCConfigurationContentDescriber configuration = new DDSCConfigurationContentDescriber();

		// Text that is not XML at all is rejected.
		assertEquals(IContentDescriber.INVALID, describe(configuration, "not xml at all"));
		// A declaration with no element after it counts as an empty document and is rejected too.
		assertEquals(IContentDescriber.INVALID, describe(configuration, "<?xml version=\"1.0\"?>\n"));
	}
}
