/*
 * Checks that associating a code template with a project and module context, where the project
 * name contains a hyphen, yields a pattern whose first template variable carries both names.
 */
package com.velrator.cdt.ddsc.devassist.parameters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateBuffer;
import org.eclipse.jface.text.templates.TemplateTranslator;
import org.junit.jupiter.api.Test;

class DDSCTemplateAssociatorTest {

	@Test
	void startMarkerCarriesProjectAndModuleOfAHyphenatedProject() throws Exception {
		Template template = new Template("open", "", "ctx", "R_GPT_Open();", true);
		Template associated = new DDSCTemplateAssociator(new DDSCContext("my-project", "g_timer0")).associate(template);

		TemplateBuffer buffer = new TemplateTranslator().translate(associated.getPattern());
		// The translator parses the associated pattern back; its first variable must list the
		// project and the module as two separate parameters, in that order, with the hyphen kept.
		assertEquals(List.of("my-project", "g_timer0"), buffer.getVariables()[0].getVariableType().getParams());
	}
}
