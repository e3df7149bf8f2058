/*
 * Declares the LLVM for RISC-V toolchain type and its nested instance class. The type's
 * createInstance wraps the version string in a VelratorLlvmToolchainVersion and returns an
 * instance carrying the path and attributes.
 */
package com.velrator.cdt.managedbuild.llvm.riscv.toolchain.management;

import com.velrator.cdt.managedbuild.llvm.toolchain.management.AbstractVelratorLlvmToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Map;

import org.eclipse.core.runtime.IPath;

/**
 * Toolchain Type for LLVM Riscv toolchain
 */
public class LLVMRiscVToolchainType extends AbstractVelratorLlvmToolchainType {
	public static class LLVMRiscVToolchainInstance extends AbstractVelratorLlvmToolchainInstance {

		public LLVMRiscVToolchainInstance(IPath path, VelratorLlvmToolchainVersion version,
			Map<String, String> attributes) {
			super(path, version, attributes);
		}

		@Override
		public String getTypeId() {
			// Same id as the enclosing type's getId, so changing one without the other makes
			// instances report a type id different from their type.
			return "clang_riscv"; //$NON-NLS-1$
		}

		@Override
		public String getName() {
			return "LLVM for RISC-V"; //$NON-NLS-1$
		}
	}

	@Override
	public String getId() {
		return "clang_riscv"; //$NON-NLS-1$
	}

	@Override
	public String getName() {
		return "LLVM for RISC-V";
	}

	@Override
	public IToolchainInstance createInstance(IPath path, String version, Map<String, String> attribs)
		throws IllegalArgumentException {
		return new LLVMRiscVToolchainInstance(path, new VelratorLlvmToolchainVersion(version), attribs);
	}
}
