/*
 * Checks DevAssistParser on in-memory developerSupport documents. An api element yields a
 * description with its module id, version, platform version range and functions. An api whose
 * platform element names another platform is dropped, and a null or malformed stream gives an
 * error status and empty results instead of throwing.
 */
package com.velrator.cdt.synergy.devassist.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.synergy.devassist.apidescription.ISynergyApiDescription;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

class DevAssistParserTest {

	/**
	 * Wraps a body in the developerSupport root element and encodes it as UTF-8.
	 */
	private static InputStream xml(String body) {
		return new ByteArrayInputStream(("<developerSupport>" + body + "</developerSupport>").getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void apiDescriptionsAreReadWithTheirModuleVersionsAndFunctions() {
		IDevAssistParseResult result = new DevAssistParser().parse(xml(
				"<api version=\"2\"><ssp min=\"1.2.0\"/><moduleRef id=\"module.driver.uart\"/>"
						+ "<description>UART driver</description>"
						+ "<function id=\"open\" display=\"Open\"><description>Opens it</description></function></api>"),
				new NullProgressMonitor());

		// The status is passed as the failure message, so a parse error shows in the report.
		assertTrue(result.getStatus().isOK(), result.getStatus().toString());
		List<ISynergyApiDescription> apis = result.getApiDescriptions();
		assertEquals(1, apis.size());
		ISynergyApiDescription api = apis.get(0);
		assertEquals("module.driver.uart", api.getModuleId());
		assertEquals("UART driver", api.getDescription());
		assertEquals(2, api.getVersion());
		// Compared through its string form, whatever type the minimum version has.
		assertEquals("1.2.0", String.valueOf(api.getMinSspVersion()));
		// The ssp element gives no max attribute, so no maximum version is set.
		assertNull(api.getMaxSspVersion());
		assertEquals("open", api.getFunctions().get(0).getId());
	}

	@Test
	void elementsForAnotherPlatformAreLeftOut() {
		IDevAssistParseResult result = new DevAssistParser().parse(xml(
				"<api><platform id=\"other\"/><description>x</description></api>"
						+ "<api><platform id=\"ssp\" min=\"1.0.0\"/><description>y</description></api>"),
				new NullProgressMonitor());
		// Only the api whose platform id is ssp is kept.
		assertEquals(1, result.getApiDescriptions().size());
		assertEquals("y", result.getApiDescriptions().get(0).getDescription());
	}

	@Test
	void unreadableSourceGivesAnErrorAndNoContent() {
		IDevAssistParseResult result = new DevAssistParser().parse((InputStream) null, new NullProgressMonitor());
		assertEquals(IStatus.ERROR, result.getStatus().getSeverity());
		assertTrue(result.getApiDescriptions().isEmpty());
		assertTrue(result.getCodeTemplates().isEmpty());

		// An unclosed api element is malformed XML, so parsing ends with an error status rather
		// than an exception.
		result = new DevAssistParser().parse(xml("<api>"), new NullProgressMonitor());
		assertEquals(IStatus.ERROR, result.getStatus().getSeverity());
		assertTrue(result.getApiDescriptions().isEmpty());
	}
}
