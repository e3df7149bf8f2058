/*
 * Checks the names derived from a device family context: macros built from the upper-cased family
 * tag, folder names built from the tag as given, and the target id passed through unchanged. It
 * also checks that the supplementary debug support setting is split on commas.
 */
package com.velrator.cdt.ddsc.devicefamilycontext.constants;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.velrator.cdt.ddsc.devicefamilycontext.context.internal.DeviceFamilyContext;

class DeviceFamilyConstantsTest {

	@Test
	void derivesMacrosAndFolderNamesFromFamilyTag() {
		DeviceFamilyContext context = new DeviceFamilyContext().setFamilyTag("ra").setTargetId("t.id");
		IDeviceFamilyConstants constants = new DeviceFamilyConstants(context);
		assertEquals("_VELRATOR_RA_", constants.getDeviceFamilyMacro());
		assertEquals("_RA_TZ_SECURE", constants.getTzSecureMacro());
		assertEquals("_RA_TZ_NONSECURE", constants.getTzNonSecureMacro());
		assertEquals("ra_cfg", constants.getConfigFolderName());
		assertEquals("ra_gen", constants.getGeneratedFolderName());
		assertEquals("ra", constants.getComponentFolderName());
		assertEquals("t.id", constants.getTargetId());
	}

	@Test
	void supplementaryDebugSupportIsSplitOnCommas() {
		DeviceFamilyContext context = new DeviceFamilyContext();
		// Setters return the context for chaining; a null setting reads back as an empty list, and
		// "a,b" reads back as two entries.
		assertEquals(List.of(), context.setSupplementaryDebugSupport(null).getSupplementaryDebugSupport());
		assertEquals(List.of("a", "b"), context.setSupplementaryDebugSupport("a,b").getSupplementaryDebugSupport());
	}
}
