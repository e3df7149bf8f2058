/*
 * Tests that MdfValidationContainer groups invalid module elements by the file path of their
 * document, with the URI's percent-encoding decoded. A document without invalid modules gives an
 * empty array.
 */
package com.velrator.cdt.ddsc.scripting.validation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.ddsc.internal.contentgen.utils.MdfValidator;

import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class MdfValidationContainerTest {

	@Test
	void invalidModulesAreListedUnderTheDecodedPathOfTheirDocument() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// The %20 in this URI has to match the plain space in the path later passed to
		// getInvalidModules.
		doc.setDocumentURI("/tmp/module%20files/r_sci.xml");
		Element module = doc.createElement("module");
		module.setAttribute("id", "module.driver.uart");
		doc.appendChild(module);
		Element requires = doc.createElement("requires");
		module.appendChild(requires);
		// InvalidModuleElement is an inner class, so it is created through an MdfValidator
		// instance.
		MdfValidator.InvalidModuleElement invalid = new MdfValidator().new InvalidModuleElement(
				requires, "module.driver.missing", "ERROR", "3", "missing interface");
		Document clean = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		clean.setDocumentURI("/tmp/ok.xml");

		MdfValidationContainer container = new MdfValidationContainer(
				Map.of(doc, Map.of(module, List.of(invalid)), clean, Map.of()));

		// One entry is expected, for the single module that holds invalid elements.
		Object[] invalidModules = container.getInvalidModules("/tmp/module files/r_sci.xml");
		assertEquals(1, invalidModules.length);
		assertArrayEquals(new Object[0], container.getInvalidModules("/tmp/ok.xml"));
	}
}
