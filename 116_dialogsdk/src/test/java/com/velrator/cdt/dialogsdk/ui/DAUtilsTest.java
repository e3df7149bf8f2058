/*
 * Checks DAUtils.isInvalidName: inner spaces and a hyphen pass, while slash, colon, a leading
 * blank and a tab control character each make the name invalid.
 */
package com.velrator.cdt.dialogsdk.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DAUtilsTest {

	@Test
	void acceptsPlainTargetName() {
		assertFalse(DAUtils.isInvalidName("DA14695 board-1"));
	}

	@Test
	void rejectsFileNameCharactersAndOuterBlanks() {
		assertTrue(DAUtils.isInvalidName("a/b"));
		assertTrue(DAUtils.isInvalidName("a:b"));
		assertTrue(DAUtils.isInvalidName(" target"));
		assertTrue(DAUtils.isInvalidName("tab\there"));
	}
}
