/*
 * Checks the text validation patterns on ValidatedTextControlDecorator, and that
 * MessageStreamWriter.adapt accepts a null stream.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.ui.utils;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.IMessageStreamWriter;

import org.junit.jupiter.api.Test;

class ValidationPatternsTest {

	@Test
	void plainPatternsRejectEmptyTextAndOrEmptyVariantsAcceptIt() {
		// Plain patterns need at least one character. Only the OrEmpty variant matches "", and
		// only the OrSpace variant allows a space.
		assertFalse(ValidatedTextControlDecorator.patternNumeric.matcher("").matches()); //$NON-NLS-1$
		assertTrue(ValidatedTextControlDecorator.patternNumericOrEmpty.matcher("").matches()); //$NON-NLS-1$
		assertTrue(ValidatedTextControlDecorator.patternAlphaNumericUnderscore.matcher("g_uart0").matches()); //$NON-NLS-1$
		assertFalse(ValidatedTextControlDecorator.patternAlphaNumericUnderscore.matcher("g uart0").matches()); //$NON-NLS-1$
		assertTrue(ValidatedTextControlDecorator.patternAlphaNumericUnderscoreOrSpace.matcher("g uart0").matches()); //$NON-NLS-1$
		// The letter after the digits makes "1.2a" fail the numeric-with-period pattern.
		assertFalse(ValidatedTextControlDecorator.patternNumericPeriod.matcher("1.2a").matches()); //$NON-NLS-1$
	}

	@Test
	void missingConsoleStreamGivesAWriterThatDropsOutput() {
		// With no stream, println, flush and close must all return without throwing, and the text
		// is dropped.
		IMessageStreamWriter writer = MessageStreamWriter.adapt(null);
		assertDoesNotThrow(() -> {
			writer.println("dropped"); //$NON-NLS-1$
			writer.flush();
			writer.close();
		});
	}
}
