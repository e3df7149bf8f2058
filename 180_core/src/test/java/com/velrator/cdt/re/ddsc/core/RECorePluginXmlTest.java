/*
 * Checks the plug-in's plugin.xml, loaded from the test class path, against the RE core constants
 * and the provider base classes. The helper parses the whole resource on every call and returns
 * one attribute of every element with a given tag, in document order, and the tests compare those
 * lists. One test ties the device family context's target id to the toolchain key of both
 * supplementary providers. The other loads each contributed class without initializing it and
 * checks its supertype.
 */
package com.velrator.cdt.re.ddsc.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.velrator.cdt.ddsc.external.infoprovider.AbstractDDSCDeviceInfoProvider;
import com.velrator.cdt.ddsc.external.infoprovider.AbstractDDSCPGDeviceSupportProvider;
import com.velrator.cdt.re.ddsc.core.constants.RECoreConstants;

class RECorePluginXmlTest {

	/**
	 * Each call reads and parses the resource again. An element without the attribute adds an
	 * empty string, since DOM getAttribute gives "" for a missing attribute.
	 */
	private static List<String> values(String element, String attribute) throws Exception {
		try (InputStream in = RECorePluginXmlTest.class.getResourceAsStream("/plugin.xml")) {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			NodeList nodes = doc.getElementsByTagName(element);
			List<String> result = new ArrayList<>();
			for (int i = 0; i < nodes.getLength(); i++) {
				result.add(((Element) nodes.item(i)).getAttribute(attribute));
			}
			return result;
		}
	}

	@Test
	void providersFindTheContextDeclaredUnderTheirKey() throws Exception {
		// A one-element list means there is exactly one deviceFamilyContext, so get(0) below reads
		// the only one.
		assertEquals(List.of(RECoreConstants.RE_FAMILY_CONTEXT_ID), values("deviceFamilyContext", "family"));
		// device info and PG devices are asked for by the context's target id
		String targetId = values("deviceFamilyContext", "targetId").get(0);
		// Each provider must be declared once, and its key must be the context's targetId, not its
		// family id.
		assertEquals(List.of(targetId), values("supplementaryDeviceInfoSupport", "supportedToolchainKey"));
		assertEquals(List.of(targetId), values("supplementaryPGDeviceSupport", "supportedToolchainKey"));
	}

	@Test
	void contributedClassesExtendTheExpectedProviders() throws Exception {
		ClassLoader loader = getClass().getClassLoader();
		// Passing false to Class.forName loads the class without running its static initializers,
		// so only the type relation is checked.
		assertTrue(AbstractDDSCDeviceInfoProvider.class.isAssignableFrom(
				Class.forName(values("supplementaryDeviceInfoSupport", "class").get(0), false, loader)));
		assertTrue(AbstractDDSCPGDeviceSupportProvider.class.isAssignableFrom(
				Class.forName(values("supplementaryPGDeviceSupport", "class").get(0), false, loader)));
	}
}
