package com.velrator.cdt.managedbuild.gcc.rz.internal.ui.toolchainversionmigration;

import com.velrator.cdt.managedbuild.ui.toolchainversionmigration.AbstractToolchainVersionSelectionUI;

import org.eclipse.jdt.annotation.NonNull;

/**
 * The UI for selecting the new toolchain version.
 *
 */
public class RzGccToolchainVersionSelectionUI extends AbstractToolchainVersionSelectionUI {

	@Override
	protected @NonNull String @NonNull [] getToolchainTypeIds() {
		// Toolchain types whose versions can be offered as the new toolchain version.
		return new String[] { "gcc-arm-embedded", "ARM_NONE" }; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
