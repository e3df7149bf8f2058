package com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui;

import com.velrator.cdt.managedbuild.ui.toolchainversionmigration.AbstractToolchainVersionSelectionUI;

/**
 * This class displays a toolchain version selection page.
 */
public class CCRHToolchainVersionSelectionUI extends AbstractToolchainVersionSelectionUI {
	
	@Override
	protected String[] getToolchainTypeIds() {
		// A single toolchain type is offered; the ID matches the one used by the migrations.
		return new String[] { "Velrator_CCRH" };
	}
}
