/*
 * Checks the managed-build element tree that a custom tool element builds from its id and the
 * values given to it.
 */
package com.velrator.cdt.managedbuilder.custom.core.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.eclipse.cdt.managedbuilder.core.IManagedConfigElement;
import org.junit.jupiter.api.Test;

class CustomToolElementTest {

	@Test
	void toolDefinitionTreeIsDerivedFromTheToolId() {
		CustomToolElement tool = new CustomToolElement("a.tool.123", "Gen", "gen", "${COMMAND} ${INPUTS}", "txt", "c");

		IManagedConfigElement[] children = tool.getChildren();
		// Children come in this order. Their ids derive from the tool id, e.g.
		// a.tool.123.inputType, and the option's category is the option category's id.
		assertArrayEquals(new String[] { "inputType", "outputType", "optionCategory", "option" },
				Arrays.stream(children).map(IManagedConfigElement::getName).toArray());
		assertEquals("a.tool.123.inputType", children[0].getAttribute("id"));
		assertEquals("txt", tool.getChildren("inputType")[0].getAttribute("sources"));
		// Both tests fit TOOL_ plus the tool id's last dot segment upper-cased plus _OUTPUTS:
		// a.tool.123 gives TOOL_123_OUTPUTS and tool gives TOOL_TOOL_OUTPUTS.
		assertEquals("TOOL_123_OUTPUTS", tool.getChildren("outputType")[0].getAttribute("buildVariable"));
		assertEquals(tool.getChildren("optionCategory")[0].getAttribute("id"),
				tool.getChildren("option")[0].getAttribute("category"));
		// An unknown child name gives an empty array, not null.
		assertEquals(0, tool.getChildren("unknown").length);
	}

	@Test
	void namesComeFromTheMessageBundle() {
		CustomToolElement tool = new CustomToolElement("tool", "Gen", "gen", "", "", "");

		assertEquals("TOOL_TOOL_OUTPUTS", tool.getChildren("outputType")[0].getAttribute("buildVariable"));
		assertEquals("Options", tool.getChildren("optionCategory")[0].getAttribute("name"));
		assertEquals("Flags", tool.getChildren("option")[0].getAttribute("name"));
	}
}
