package com.velrator.cdt.managedbuild.velrator.ccrx.internal.ui;

import com.velrator.cdt.managedbuild.ui.toolchainversionmigration.AbstractToolchainVersionSelectionUI;

/**
 * Toolchain version selection UI for the CC-RX toolchain.
 *
 */
public class CCRXToolchainVersionSelectionUI extends AbstractToolchainVersionSelectionUI {

	@Override
	protected String[] getToolchainTypeIds() {
		return new String[] { "Velrator_RXC" }; //$NON-NLS-1$
	}

}
