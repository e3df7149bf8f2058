/*
 * Checks that initProperties builds a container's properties from their XML declarations, and that
 * loadProperties then applies saved values. A saved value for an option property selects the
 * option by id or, failing that, by option value. A free-form value is taken as given, and a saved
 * property the container does not declare is ignored.
 */
package com.velrator.cdt.synergy.configurator.model.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.synergy.synergycommon.simpleutils.DocumentUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Node;

class ConfigurationUtilsTest {

	private static Node parse(String xml) throws Exception {
		return DocumentUtils.parseDocument(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	@Test
	void savedValuesSelectOptionsByIdThenByValueAndFreeformAsGiven() throws Exception {
		AbstractSwpContainer container = new AbstractSwpContainer("module", null) {
			@Override
			public String getDisplay() {
				return "module";
			}
		};
		// The description holds a backslash followed by n, and the next assertion shows it is
		// turned into a real line break.
		ConfigurationUtils.initProperties(parse("<module>"
				+ "<property id=\"mode\" display=\"Mode\" default=\"mode.a\" description=\"one\\ntwo\">"
				+ "<option id=\"mode.a\" display=\"A\" value=\"0\"/><option id=\"mode.b\" display=\"B\" value=\"1\"/></property>"
				+ "<property id=\"speed\" display=\"Speed\" default=\"mode.a\">"
				+ "<option id=\"speed.lo\" display=\"Low\" value=\"10\"/><option id=\"speed.hi\" display=\"High\" value=\"20\"/></property>"
				+ "<property id=\"name\" display=\"Name\" default=\"g_uart\"/>"
				+ "</module>"), container);
		assertEquals("one\ntwo", container.getProperty("mode").getDescription());

		ConfigurationUtils.loadProperties(parse("<module>"
				+ "<property id=\"mode\" value=\"mode.b\" promote=\"true\"/>"
				+ "<property id=\"speed\" value=\"20\"/>"
				+ "<property id=\"name\" value=\"g_uart1\"/>"
				+ "<property id=\"unknown\" value=\"x\"/>"
				+ "</module>"), container);

		assertEquals("mode.b", container.getProperty("mode").getSelectedOption().getId());
		assertTrue(container.getProperty("mode").isPromoted());
		// Saved value 20 matches no option id, so the option whose value is 20, speed.hi, is
		// selected.
		assertEquals("speed.hi", container.getProperty("speed").getSelectedOption().getId());
		assertEquals("g_uart1", container.getProperty("name").getValue());
		// unknown is not declared by initProperties, so loading its saved value adds no property.
		assertFalse(container.getPropertyKeys().contains("unknown"));
	}
}
