/*
 * Checks how the link-order helper takes a file extension from a list entry and whether that
 * extension marks a link-order item.
 */
package com.velrator.cdt.managedbuild.llvm.core.handlers.management;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LinkerLinkOrderCommonTest {

	@Test
	void linkOrderItemsAreKnownByTheirExtension() {
		// Surrounding quotes are stripped and the upper-case "OBJ" is still accepted.
		assertTrue(LinkerLinkOrderCommon.isVelratorLinkOrderItem(LinkerLinkOrderCommon.getFileExtension("\"C:\\out\\main.OBJ\"")));
		assertFalse(LinkerLinkOrderCommon.isVelratorLinkOrderItem(LinkerLinkOrderCommon.getFileExtension("src/main.c")));
	}

	@Test
	void extensionRules() {
		// A trailing "(sect)" part is not part of the extension.
		assertEquals("bin", LinkerLinkOrderCommon.getFileExtension("out/data.bin(sect)"));
		assertEquals("lib", LinkerLinkOrderCommon.getFileExtension("{a/b.lib}"));
		// The dot in the directory "dir.d" is not read as an extension, so the result is "".
		assertEquals("", LinkerLinkOrderCommon.getFileExtension("dir.d/noext"));
	}
}
