/*
 * Limits the inherited toolchain version selection UI to one toolchain type id, returned in a new
 * single-element array on each call.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.internal.toolchainmigration;

import com.velrator.cdt.managedbuild.ui.toolchainversionmigration.AbstractToolchainVersionSelectionUI;

import org.eclipse.jdt.annotation.NonNull;

public class RiscVLlvmToolchainVersionSelectionUI extends AbstractToolchainVersionSelectionUI {
	@Override
	protected @NonNull String @NonNull [] getToolchainTypeIds() {
		return new String[] {"clang_riscv"}; //$NON-NLS-1$
	}
}
