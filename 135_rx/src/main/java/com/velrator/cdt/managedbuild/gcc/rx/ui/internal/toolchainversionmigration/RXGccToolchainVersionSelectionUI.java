/*
 * Supplies the toolchain type ids that the shared toolchain version selection UI offers for RX
 * projects.
 */
package com.velrator.cdt.managedbuild.gcc.rx.ui.internal.toolchainversionmigration;

import com.velrator.cdt.managedbuild.ui.toolchainversionmigration.AbstractToolchainVersionSelectionUI;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Implementation of AbstractToolchainVersionSelectionUI for RX
 */
public class RXGccToolchainVersionSelectionUI extends AbstractToolchainVersionSelectionUI {

	@Override
	protected @NonNull String @NonNull[] getToolchainTypeIds() {
		// Two type ids are returned, and GNU_RX matches the XMI toolchain id used by the settings
		// migration.
		return new String[] { "VELRATOR_GCC_RX", "GNU_RX" }; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
