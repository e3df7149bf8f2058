/*
 * Checks that removeEmptyTextNode drops only the whitespace text nodes under the node it is given
 * and leaves those of its ancestors alone.
 */
package com.velrator.cdt.synergy.configurator.model.pins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.synergy.synergycommon.simpleutils.DocumentUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

class PinConfigurationUtilTest {

	@Test
	void removesWhitespaceOnlyInsideTheGivenNode() throws Exception {
		Document doc = DocumentUtils.parseDocument(new ByteArrayInputStream(
				"<root>\n  <pincfg>\n    <pin/>\n  </pincfg>\n</root>".getBytes(StandardCharsets.UTF_8)));
		Node pincfg = doc.getElementsByTagName("pincfg").item(0);

		PinConfigurationUtil.removeEmptyTextNode(pincfg);

		// Inside pincfg only the pin element is left, while root keeps its two whitespace text
		// nodes around pincfg, giving three children.
		assertEquals(1, pincfg.getChildNodes().getLength());
		assertEquals(3, doc.getDocumentElement().getChildNodes().getLength());
	}
}
