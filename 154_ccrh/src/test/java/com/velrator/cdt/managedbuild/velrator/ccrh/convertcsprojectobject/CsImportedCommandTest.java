/*
 * Checks the java.util.regex patterns CsImportedCommand builds from an imported command: plain
 * text matches only itself, regex text keeps its groups, and whether case matters follows the
 * third constructor argument.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.convertcsprojectobject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;

import org.junit.jupiter.api.Test;

class CsImportedCommandTest {

	@Test
	void plainCommandsMatchLiterallyAndRegexCommandsCaptureTheValue() {
		CsImportedCommand literal = new CsImportedCommand("-Xdbl_size=4", false, true, List.of());
		assertTrue(literal.getCommandPattern().matcher("-Xdbl_size=4").matches());
		// With the third argument true the pattern keeps case, so the upper-case spelling fails.
		assertFalse(literal.getCommandPattern().matcher("-XDBL_SIZE=4").matches());

		CsImportedCommand dotted = new CsImportedCommand("-start=a.b", false, true, List.of());
		// The dot is taken literally, so another character in its place does not match.
		assertFalse(dotted.getCommandPattern().matcher("-start=axb").matches());

		// With the second argument true the text is used as a regex, and group 1 takes what
		// follows -I.
		Matcher matcher = new CsImportedCommand("-I(.+)", true, true, List.of()).getCommandPattern().matcher("-Iinc/sub");
		assertTrue(matcher.matches());
		assertEquals("inc/sub", matcher.group(1));

		// Commands of the tools other than common, compiler and assembler ignore case.
		assertTrue(new CsImportedCommand("-list", false, false, List.of()).getCommandPattern().matcher("-LIST").matches());
	}
}
