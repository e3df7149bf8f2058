/*
 * Parses the plug-in's plugin.xml from the test class path and checks that it declares exactly one
 * device family context, whose family attribute is the RRQ family context id.
 */
package com.velrator.cdt.rrq.ddsc.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.velrator.cdt.rrq.ddsc.core.constants.RRQCoreConstants;

class RRQCorePluginXmlTest {

	@Test
	void providersFindTheContextDeclaredUnderTheirKey() throws Exception {
		try (InputStream in = RRQCorePluginXmlTest.class.getResourceAsStream("/plugin.xml")) {
			NodeList contexts = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("deviceFamilyContext");
			// With no context, or with two, the test fails here before item(0) is read.
			assertEquals(1, contexts.getLength());
			assertEquals(RRQCoreConstants.RRQ_FAMILY_CONTEXT_ID, ((Element) contexts.item(0)).getAttribute("family"));
		}
	}
}
