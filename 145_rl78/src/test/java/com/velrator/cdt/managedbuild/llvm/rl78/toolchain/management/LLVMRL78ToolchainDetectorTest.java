/*
 * Checks how the RL78 LLVM toolchain detector reads a version out of compiler banner text and
 * records it in an attributes map.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.toolchain.management;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.Map;

import com.velrator.cdt.managedbuild.llvm.toolchain.management.AbstractVelratorLlvmToolchainType.VelratorLlvmToolchainVersion;

import org.junit.jupiter.api.Test;

class LLVMRL78ToolchainDetectorTest {

	@Test
	void versionIsReadFromCompilerBannerWithOwnPattern() {
		Map<String, String> attributes = new HashMap<>();
		// The third argument is a pattern whose only group cannot match this banner, yet the
		// version is still taken from the RL78 line, not the clang line.
		VelratorLlvmToolchainVersion version = new LLVMRL78ToolchainDetector().parseCompilerOutput(
				"clang version 10.0.0\nLLVM for RL78 10.0.0.202305 (build)\n", attributes, "(?<never>x)");

		assertEquals("10.0.0.202305", version.getVersionString());
		assertEquals("10.0.0.202305", attributes.get("LLVM_STRING"));
	}

	@Test
	void bannerWithoutFourPartVersionGivesNoVersion() {
		// A three-part version after the RL78 text yields null; here the pattern argument is null.
		assertNull(new LLVMRL78ToolchainDetector().parseCompilerOutput("LLVM for RL78 10.0.0\n", new HashMap<>(),
				null));
	}
}
