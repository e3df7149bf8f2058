/*
 * Restricted keys act as regular expressions that must match the whole toolchain id: "iar" blocks
 * only "iar" and not "iar.arm.toolchain", "gcc-arm-.*" blocks ids with that prefix, and the
 * malformed "[bad" key must not stop construction.
 */
package com.velrator.cdt.ddsc.packs.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

class ToolchainRestrictionHelperTest {

	@Test
	void restrictedKeysMatchWholeToolchainIds() {
		ToolchainRestrictionHelper helper = new ToolchainRestrictionHelper(Set.of("gcc-arm-.*", "iar", "[bad"));

		assertFalse(helper.isAllowed("gcc-arm-embedded"));
		assertFalse(helper.isAllowed("iar"));
		assertTrue(helper.isAllowed("iar.arm.toolchain"));
		assertTrue(helper.isAllowed("clang_arm"));
	}
}
