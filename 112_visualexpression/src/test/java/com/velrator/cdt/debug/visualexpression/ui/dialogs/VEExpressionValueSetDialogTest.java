/*
 * Checks the dialog's shared input validator: null means valid, so plain hex passes and hex
 * containing a pipe gets an error message.
 */
package com.velrator.cdt.debug.visualexpression.ui.dialogs;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class VEExpressionValueSetDialogTest {

	@Test
	void hexValueWithAPipeIsRejected() {
		assertNull(VEExpressionValueSetDialog.invalidValueValidator.isValid("0x1F"));
		assertNotNull(VEExpressionValueSetDialog.invalidValueValidator.isValid("0x1|F"));
	}
}
