/*
 * Adapts the generic LLVM toolchain detector to RISC-V. It swaps in its own version regex when
 * parsing compiler output, limits registry lookup to folders whose name contains RISC-V, and
 * builds RISC-V toolchain instances from a detected path, parsed version and attributes.
 */
package com.velrator.cdt.managedbuild.llvm.riscv.toolchain.management;

import com.velrator.cdt.managedbuild.llvm.toolchain.management.AbstractVelratorLlvmToolchainDetector;
import com.velrator.cdt.managedbuild.llvm.toolchain.management.AbstractVelratorLlvmToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Map;

import org.eclipse.core.runtime.IPath;

/**
 * Detects LLVM for RISC-V toolchains from the compiler version output and
 * creates instances of them.
 */
public class LLVMRiscVToolchainDetector extends AbstractVelratorLlvmToolchainDetector {

	private static final String VERSION_PATTERN =
			"(?<TCNAME>LLVM ([A-Za-z][\\w(RISC\\-V)]+\\s)+) ?" + "(?<LLVMSTRING>(?<TCVERSION>\\d+\\.\\d+\\.\\d+.\\d+))(\\(\\w+\\))?"; //$NON-NLS-1$

	@Override
	protected AbstractVelratorLlvmToolchainType.VelratorLlvmToolchainVersion parseCompilerOutput(String streamOutput,
		Map<String, String> attributes, String versionPattern) {
		// The caller's versionPattern is ignored, so the base parser always receives the RISC-V
		// pattern.
		return super.parseCompilerOutput(streamOutput, attributes, VERSION_PATTERN);
	}

	@Override
	protected boolean registryFolderApplicible(String folderName) {
		// Case-sensitive substring test, so a folder named 'RISC-V 64' matches but 'riscv' does
		// not.
		return folderName.contains("RISC-V"); //$NON-NLS-1$
	}

	@Override
	protected String getToolchainRegistryFolder() {
		return "RISC-V"; //$NON-NLS-1$
	}

	@Override
	protected IToolchainInstance createInstance(IPath path,
		AbstractVelratorLlvmToolchainType.VelratorLlvmToolchainVersion version, Map<String, String> attributes) {
		return new LLVMRiscVToolchainType.LLVMRiscVToolchainInstance(path, version, attributes);
	}

}
