/*
 * Checks the RZ plug-in's plugin.xml against the five RZ family context ids and the three provider
 * base classes. The helper parses the resource on every call and returns one attribute of every
 * element with a given tag, in document order. The first test gives each family exactly one device
 * info provider, one PG device provider and one memory map provider, matched by package prefix,
 * and compares the set of target ids with the set of PG toolchain keys. The second loads every
 * contributed class without initializing it and checks its supertype.
 */
package com.velrator.cdt.rz.ddsc.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.velrator.cdt.ddsc.external.infoprovider.AbstractDDSCDeviceInfoProvider;
import com.velrator.cdt.ddsc.external.infoprovider.AbstractDDSCMemoryMapProvider;
import com.velrator.cdt.ddsc.external.infoprovider.AbstractDDSCPGDeviceSupportProvider;
import com.velrator.cdt.rz.ddsc.core.constants.RZCoreConstants;

class RZCorePluginXmlTest {

	/**
	 * An element without the attribute adds "", because DOM getAttribute gives an empty string for
	 * a missing attribute.
	 */
	private static List<String> values(String element, String attribute) throws Exception {
		try (InputStream in = RZCorePluginXmlTest.class.getResourceAsStream("/plugin.xml")) {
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
	void eachFamilyKeyHasOneContextAndItsThreeProviders() throws Exception {
		List<String> families = values("deviceFamilyContext", "family");
		// The set comparison ignores order and hides repeated families, which is why the size is
		// checked next.
		assertEquals(Set.of(RZCoreConstants.RZV_FAMILY_CONTEXT_ID, RZCoreConstants.RZN_FAMILY_CONTEXT_ID,
				RZCoreConstants.RZG_FAMILY_CONTEXT_ID, RZCoreConstants.RZA_FAMILY_CONTEXT_ID,
				RZCoreConstants.RZT_FAMILY_CONTEXT_ID), Set.copyOf(families));
		// Together with the set check, a size of 5 means no family is declared twice.
		assertEquals(5, families.size());
		// each family's providers sit in the package named after its key, e.g. rz.rzg.ddsc.core
		for (String family : families) {
			// The trailing dot stops a key from matching a package name that only begins with that
			// key.
			String prefix = "com.velrator.cdt.rz." + family + ".ddsc.core.";
			// The family is passed as the message, so a failure names the family that has no
			// provider or more than one.
			assertEquals(1, values("supplementaryDeviceInfoSupport", "class").stream().filter(c -> c.startsWith(prefix)).count(), family);
			assertEquals(1, values("supplementaryPGDeviceSupport", "class").stream().filter(c -> c.startsWith(prefix)).count(), family);
			assertEquals(1, values("mapProvider", "provider").stream().filter(c -> c.startsWith(prefix)).count(), family);
		}
		// Both sides are compared as sets, so order and repeats do not matter.
		assertEquals(Set.copyOf(values("deviceFamilyContext", "targetId")),
				Set.copyOf(values("supplementaryPGDeviceSupport", "supportedToolchainKey")));
	}

	@Test
	void contributedClassesExtendTheExpectedProviders() throws Exception {
		ClassLoader loader = getClass().getClassLoader();
		// Each class is loaded with initialize set to false, and its name is the failure message.
		for (String name : values("supplementaryDeviceInfoSupport", "class")) {
			assertTrue(AbstractDDSCDeviceInfoProvider.class.isAssignableFrom(Class.forName(name, false, loader)), name);
		}
		for (String name : values("supplementaryPGDeviceSupport", "class")) {
			assertTrue(AbstractDDSCPGDeviceSupportProvider.class.isAssignableFrom(Class.forName(name, false, loader)), name);
		}
		for (String name : values("mapProvider", "provider")) {
			assertTrue(AbstractDDSCMemoryMapProvider.class.isAssignableFrom(Class.forName(name, false, loader)), name);
		}
	}
}
