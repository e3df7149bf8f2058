/*
 * Checks three file-extension and RTOS-id helpers of CCRXUtilities and
 * CCRXCommandGeneratorUtilities.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CCRXUtilitiesTest {

	@Test
	void divisionOutputExtensionDropsTheRange() {
		// The range after '=' is dropped before the extension is taken, and only the last dot
		// counts, so a.b.hex gives .hex.
		assertEquals(".mot", CCRXUtilities.getValueExtensionOfDivisionOutputFile("out/file.mot=0-FF"));
		assertEquals(".hex", CCRXUtilities.getValueExtensionOfDivisionOutputFile("a.b.hex"));
		assertEquals("", CCRXUtilities.getValueExtensionOfDivisionOutputFile("noextension=0-FF"));
	}

	@Test
	void onlyTheKnownRtosHasAnInstanceId() {
		assertEquals("com.velrator.e2s.rtos", CCRXUtilities.getCCRXRtosIntanceId("RI600V4"));
		// Any other RTOS name, such as None, gives an empty id.
		assertEquals("", CCRXUtilities.getCCRXRtosIntanceId("None"));
	}

	@Test
	void linkerInputExtensionsAreMatchedExactly() {
		assertTrue(CCRXCommandGeneratorUtilities.isRelObjLibBinExtension("rel"));
		// The match is exact, so OBJ in upper case fails.
		assertFalse(CCRXCommandGeneratorUtilities.isRelObjLibBinExtension("OBJ"));
		assertFalse(CCRXCommandGeneratorUtilities.isRelObjLibBinExtension("c"));
	}
}
