/*
 * Supplies the RISC-V LLVM toolchain option page with the OSGi bundle that holds the project
 * generator, so the inherited tab looks up its resources in that bundle.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.tabs;

import com.velrator.cdt.managedbuild.llvm.riscv.ui.tabs.AbstractRiscVLlvmToolchainTab;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator.RiscVLlvmProjectGenerator;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Option page for RISC-V Toolchain
 */
public class AsspRiscVLlvmToolchainTab extends AbstractRiscVLlvmToolchainTab {

	@Override
	protected Bundle getSourceBundle() {
		return FrameworkUtil.getBundle(RiscVLlvmProjectGenerator.class);
	}
}
