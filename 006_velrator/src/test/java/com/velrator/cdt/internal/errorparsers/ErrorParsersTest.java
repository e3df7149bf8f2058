/*
 * Tests the CCRX and GLD error parsers by feeding them single output lines and recording the line,
 * severity and description of each marker the ErrorParserManager reports. The markers are stored
 * in the order the lines were parsed, so the assertions read them by index. A line that does not
 * match produces no marker.
 */
package com.velrator.cdt.internal.errorparsers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.ErrorParserManager;
import org.eclipse.cdt.core.IErrorParser;
import org.eclipse.cdt.core.IMarkerGenerator;
import org.junit.jupiter.api.Test;

class ErrorParsersTest {

	/** line number, severity and description of each marker reported. */
	private final List<Object[]> markers = new ArrayList<>();

	/**
	 * The manager has no project, and its marker generator is a lambda that receives file, line,
	 * description, severity and variable and stores only line, severity and description.
	 */
	private final ErrorParserManager manager = new ErrorParserManager(null,
			(file, line, desc, severity, var) -> markers.add(new Object[] { line, severity, desc }));

	private void parse(IErrorParser parser, String line) {
		parser.processLine(line, manager);
	}

	@Test
	void ccrxFileMessageGivesLineSeverityAndTextWithoutFolder() {
		// File, then the line in parentheses, then a message number whose leading W gives a
		// warning; the description is only the text after it.
		parse(new CCRXErrorParser(), "src/main.c(18):W0520167:Argument type mismatch");
		assertEquals(1, markers.size());
		assertEquals(18, markers.get(0)[0]);
		assertEquals(IMarkerGenerator.SEVERITY_WARNING, markers.get(0)[1]);
		// the message is the text after the second colon, without the file part
		assertEquals("Argument type mismatch", markers.get(0)[2]);
	}

	@Test
	void ccrxSeverityLettersAndFilelessMessages() {
		CCRXErrorParser parser = new CCRXErrorParser();
		// E gives a build error and M gives info. A line without a file and line part gets line
		// -1, and the whole line, message number included, becomes the description.
		parse(parser, "main.c(3):E0520020:Identifier undefined");
		parse(parser, "main.c(4):M0520001:Note");
		parse(parser, "F0553001:Cannot open file");
		assertEquals(IMarkerGenerator.SEVERITY_ERROR_BUILD, markers.get(0)[1]);
		assertEquals(IMarkerGenerator.SEVERITY_INFO, markers.get(1)[1]);
		assertEquals(-1, markers.get(2)[0]);
		assertEquals(IMarkerGenerator.SEVERITY_ERROR_BUILD, markers.get(2)[1]);
		assertEquals("F0553001:Cannot open file", markers.get(2)[2]);
	}

	@Test
	void ccrxIgnoresLinesWithoutMessageNumber() {
		CCRXErrorParser parser = new CCRXErrorParser();
		// Neither a plain progress line nor a line number that is not digits produces a marker.
		parse(parser, "Building file: main.c");
		parse(parser, "main.c(x):W0520167:text");
		assertTrue(markers.isEmpty());
	}

	@Test
	void gldFileMessageGivesLineAndLevel() {
		// GLD's form has spaces around the colon and a level in parentheses; W gives a warning,
		// and the description runs from the message number to the end.
		parse(new GLDErrorParser(), "main.c(12) : C0552 (W) Unused variable");
		assertEquals(1, markers.size());
		assertEquals(12, markers.get(0)[0]);
		assertEquals(IMarkerGenerator.SEVERITY_WARNING, markers.get(0)[1]);
		assertEquals("C0552 (W) Unused variable", markers.get(0)[2]);
	}

	@Test
	void gldLinkerMessagesAndLevels() {
		GLDErrorParser parser = new GLDErrorParser();
		parse(parser, "** L2330 (E) Relocation size overflow");
		parse(parser, "** L0100 (-) Undefined external symbol");
		parse(parser, "** L0200 (I) Information");
		parse(parser, "** Lxyz (E) not numbered");
		assertEquals(3, markers.size());
		assertEquals(IMarkerGenerator.SEVERITY_ERROR_RESOURCE, markers.get(0)[1]);
		assertEquals(IMarkerGenerator.SEVERITY_ERROR_RESOURCE, markers.get(1)[1]);
		assertEquals(IMarkerGenerator.SEVERITY_INFO, markers.get(2)[1]);
		// Linker messages name no file, so their line is -1.
		assertEquals(-1, markers.get(0)[0]);
	}
}
