/*
 * Tests a saver built from a secure project's pin configuration. Saving an edited configuration
 * into a project document must drop each setting whose id and value equal a secure one and keep
 * the rest. It must also replace the document's old raPinConfiguration element while leaving the
 * caller's node unchanged.
 */
package com.velrator.cdt.ddsc.internal.contentgen.pins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class PinConfigSaverTest {

	private static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Joins the id of every configSetting, in document order, with single spaces so one string can
	 * be compared. A document without settings gives an empty string.
	 */
	private static String settings(Document document) {
		StringBuilder ids = new StringBuilder();
		NodeList settings = document.getElementsByTagName("configSetting");
		for (int i = 0; i < settings.getLength(); i++) {
			ids.append(((Element) settings.item(i)).getAttribute("id")).append(' ');
		}
		return ids.toString().trim();
	}

	@Test
	void savingLeavesOutThePinsOfTheSecureConfiguration() throws Exception {
		Document secure = parse("<raConfiguration><raPinConfiguration><pincfg name=\"s\">"
				+ "<configSetting id=\"P100\" value=\"secure\"/>"
				+ "<configSetting id=\"P101\" value=\"secure\"/>"
				+ "</pincfg></raPinConfiguration></raConfiguration>");
		Document project = parse("<raConfiguration><raClockConfiguration/>"
				+ "<raPinConfiguration><pincfg name=\"old\"/></raPinConfiguration></raConfiguration>");
		// P100 and the first P101 equal secure settings by id and value. The second P101 has a
		// changed value, and P400 has no secure counterpart. The expected saved result is
		// therefore P101 P400.
		Document edited = parse("<raPinConfiguration><pincfg name=\"g_bsp_pin_cfg\">"
				+ "<configSetting id=\"P100\" value=\"secure\"/>"
				+ "<configSetting id=\"P101\" value=\"secure\"/>"
				+ "<configSetting id=\"P101\" value=\"changed\"/>"
				+ "<configSetting id=\"P400\" value=\"uart\"/>"
				+ "</pincfg></raPinConfiguration>");

		PinConfigFactory.createSaver(secure).save(edited.getDocumentElement(), project);

		// the secure pins (also two in a row) are left out, a changed setting of a secure pin stays
		assertEquals("P101 P400", settings(project));
		// The only pincfg left is the imported one, so the old pincfg named old went away with the
		// replaced element. The count below shows the new element took the old one's place and was
		// not added beside it.
		assertEquals("g_bsp_pin_cfg",
				((Element) project.getElementsByTagName("pincfg").item(0)).getAttribute("name"));
		assertEquals(1, project.getElementsByTagName("raPinConfiguration").getLength());
		// the caller's configuration keeps its secure pins
		assertEquals("P100 P101 P101 P400", settings(edited));
	}
}
