/*
 * Checks how the RISC-V LLVM detector reads a compiler's version output and which registry folder
 * names it accepts.
 */
package com.velrator.cdt.managedbuild.llvm.riscv.toolchain.management;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LLVMRiscVToolchainDetectorTest {

	private final LLVMRiscVToolchainDetector detector = new LLVMRiscVToolchainDetector();

	@Test
	void riscVCompilerOutputGivesTheToolchainVersion() {
		Map<String, String> attributes = new HashMap<>();
		// the caller's pattern is replaced by the RISC-V one
		assertEquals("17.0.1.202312", detector.parseCompilerOutput(
				"clang version 17.0.1\nLLVM for RISC-V 17.0.1.202312 (GCC)\n", attributes, "no match").getVersionString());
		// Parsing is expected to leave exactly one entry in the attributes map.
		assertEquals(1, attributes.size());
		// Without a RISC-V version line the result is null, even with a pattern of ".*" that would
		// match anything.
		assertNull(detector.parseCompilerOutput("clang version 17.0.1\n", new HashMap<>(), ".*"));
	}

	@Test
	void registryFoldersAreTheRiscVOnes() {
		// The folder check is by name: "LLVM for RISC-V" passes and another target's folder does
		// not.
		assertTrue(detector.registryFolderApplicible("LLVM for RISC-V 17"));
		assertFalse(detector.registryFolderApplicible("LLVM for RL78"));
	}
}
