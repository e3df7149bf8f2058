/*
 * Restricts the toolchain version selection to the single toolchain type ID clang_rl78; all other
 * behaviour comes from AbstractToolchainVersionSelectionUI.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ui.internal.toolchainversionmigration;

import com.velrator.cdt.managedbuild.ui.toolchainversionmigration.AbstractToolchainVersionSelectionUI;

import org.eclipse.jdt.annotation.NonNull;

public class Rl78LlvmToolchainVersionSelectionUI extends AbstractToolchainVersionSelectionUI {

    @Override
    protected @NonNull String @NonNull [] getToolchainTypeIds() {
        return new String[] { "clang_rl78" };
    }
}
