/*
 * Tests CodeTemplateParser on module XML parsed in memory. A config element is expected to give
 * header code under the project's synergy_cfg folder, and a pin element to give source code under
 * the generated source folder. Content is expected trimmed and ended with the platform line
 * separator. Blank templates, pins naming an unknown config and a null document give nothing, and
 * the bundled defaults give two templates.
 */
package com.velrator.cdt.synergy.pinconfigurator.code;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.synergy.pagecommon.utils.CommonProjectUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class CodeTemplateParserTest {

	private static final IPath PROJECT = new Path("/work/proj");

	/**
	 * Parses the string as UTF-8 bytes into a DOM document.
	 */
	private static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void moduleDescriptionGivesHeaderAndSourceTemplates() throws Exception {
		Document doc = parse("<module>"
				+ "<config id=\"cfg.a\" path=\"a/a_cfg.h\" version=\"2\"><content>  #define A 1  </content></config>"
				+ "<pin id=\"pin.a\" config=\"cfg.a\" path=\"a_pins.c\" version=\"3\"><declarations> int a; </declarations></pin>"
				+ "</module>");
		// Copied into a list so the results can be indexed; the header is expected first, then the
		// source.
		List<PinCode> codes = new ArrayList<>(new CodeTemplateParser().parse(PROJECT, doc));

		assertEquals(2, codes.size());
		PinCode header = codes.get(0);
		assertEquals(CodeType.HEADER, header.getType());
		assertEquals(PROJECT.append("synergy_cfg").append("a/a_cfg.h"), header.getPath());
		// The surrounding spaces of "  #define A 1  " are gone and one line separator is appended.
		assertEquals("#define A 1" + System.lineSeparator(), header.getContent());
		PinCode source = codes.get(1);
		assertEquals(CodeType.SOURCE, source.getType());
		// The identifier joins id and version: "pin.a", "v" and "3" give "pin.av3".
		assertEquals("pin.av3", source.getIdentifier());
		assertEquals(PROJECT.append(CommonProjectUtils.getSynergyGenSrcFolder()).append("a_pins.c"), source.getPath());
		assertEquals("int a;" + System.lineSeparator(), source.getContent());
	}

	@Test
	void emptyTemplatesAndUnknownConfigsGiveNoCode() throws Exception {
		Document doc = parse("<module>"
				+ "<config id=\"cfg.a\" path=\"a.h\"><content>   </content></config>"
				+ "<pin id=\"p1\" config=\"cfg.a\" path=\"p1.c\"><declarations/></pin>"
				+ "<pin id=\"p2\" config=\"cfg.other\" path=\"p2.c\"/>"
				+ "</module>");
		assertTrue(new CodeTemplateParser().parse(PROJECT, doc).isEmpty());
		// A null document gives an empty collection rather than an exception.
		assertTrue(new CodeTemplateParser().parse(PROJECT, null).isEmpty());
	}

	@Test
	void configWithoutContentGivesNoHeader() throws Exception {
		Document doc = parse("<module>"
				+ "<config id=\"cfg.a\" path=\"a.h\"/>"
				+ "<pin id=\"p1\" config=\"cfg.a\" path=\"p1.c\"><declarations> int p; </declarations></pin>"
				+ "</module>");
		// The config gives no header without a content element, yet the pin that references it
		// still gives source code.
		List<PinCode> codes = new ArrayList<>(new CodeTemplateParser().parse(PROJECT, doc));
		assertEquals(1, codes.size());
		assertEquals(CodeType.SOURCE, codes.get(0).getType());
	}

	@Test
	void defaultTemplatesAreBundled() {
		Collection<PinCode> codes = new CodeTemplateParser().parseDefault(PROJECT);
		assertEquals(2, codes.size());
		for (PinCode code : codes) {
			// The identifier is the failure message, so a failure names the template without
			// content.
			assertNotNull(code.getContent(), code.getIdentifier());
		}
	}
}
