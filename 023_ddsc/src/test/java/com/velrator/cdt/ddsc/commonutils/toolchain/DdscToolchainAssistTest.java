/*
 * Checks how toolchain type ids map to ToolchainType values, including the fallback to an external
 * toolchain and the exception on a null id.
 */
package com.velrator.cdt.ddsc.commonutils.toolchain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.velrator.cdt.ddsc.internal.commonutils.toolchain.ToolchainType;

import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.Test;

class DdscToolchainAssistTest {

	@Test
	void toolchainTypeFromTypeId() throws CoreException {
		assertEquals(ToolchainType.GCC_RX_TOOLCHAIN, DdscToolchainAssist.getToolchainTypeFromTypeId("VELRATOR_GCC_RX"));
		assertEquals(ToolchainType.CC_RX_TOOLCHAIN, DdscToolchainAssist.getToolchainTypeFromTypeId("Velrator_RXC"));
		assertEquals(ToolchainType.LLVM_RISCV_TOOLCHAIN, DdscToolchainAssist.getToolchainTypeFromTypeId("clang_riscv"));
		// An id outside the Velrator ones maps to ExternalToolchain instead of failing.
		assertEquals(ToolchainType.ExternalToolchain, DdscToolchainAssist.getToolchainTypeFromTypeId("iar.arm.toolchain"));
		// Only a null id is expected to throw a CoreException.
		assertThrows(CoreException.class, () -> DdscToolchainAssist.getToolchainTypeFromTypeId(null));
	}
}
