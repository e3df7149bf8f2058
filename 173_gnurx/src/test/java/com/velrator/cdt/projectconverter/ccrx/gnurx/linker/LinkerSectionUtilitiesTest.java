/*
 * Checks how LinkerSectionUtilities turns a numeric type code and a name into a linker section
 * content through the model's EMF factory. Codes 0 to 3 give a wildcard, a keyword, a label and a
 * variable, and code 4 gives null.
 */
package com.velrator.cdt.projectconverter.ccrx.gnurx.linker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.velrator.linkerSection.model.LinkerSection.Content;
import com.velrator.linkerSection.model.LinkerSection.Keyword;
import com.velrator.linkerSection.model.LinkerSection.Label;
import com.velrator.linkerSection.model.LinkerSection.LinkerSectionFactory;
import com.velrator.linkerSection.model.LinkerSection.Variable;

import org.junit.jupiter.api.Test;

class LinkerSectionUtilitiesTest {

	private final LinkerSectionUtilities utilities = LinkerSectionUtilities.getDefault();
	private final LinkerSectionFactory factory = LinkerSectionFactory.eINSTANCE;

	@Test
	void sectionContentsAreMadeByTheirTypeCode() {
		Content wildcard = utilities.getNewContent(factory, 0, ".text");
		assertEquals(".text", utilities.getContentName(wildcard));

		Keyword keyword = (Keyword) utilities.getNewContent(factory, 1, "KEEP");
		assertEquals("KEEP", keyword.getText());

		// Code 3 derives both parts from the section name: ".data" becomes SIZEOF_DATA as the
		// variable and SIZEOF(.data) as its value.
		Variable size = (Variable) utilities.getNewContent(factory, 3, ".data");
		assertEquals("SIZEOF_DATA", size.getVarName());
		assertEquals("SIZEOF(.data)", size.getVarValue());

		assertNull(utilities.getNewContent(factory, 4, ".bss"));
	}

	@Test
	void labelsGetAnUnderscoreUnlessTheyAreTopOfLabels() {
		// The label's right side assigns the current location counter.
		Label label = (Label) utilities.getNewContent(factory, 2, "mystart");
		assertEquals("_mystart", label.getLhs());
		assertEquals("= .;", label.getRhs());
		// TOPOF_SU keeps its name with no underscore added.
		assertEquals("TOPOF_SU", ((Label) utilities.getNewContent(factory, 2, "TOPOF_SU")).getLhs());
	}
}
