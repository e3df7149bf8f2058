/*
 * Limits the shared toolchain version selection UI to the single CCRL toolchain type id.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.internal.ui;

import com.velrator.cdt.managedbuild.ui.toolchainversionmigration.AbstractToolchainVersionSelectionUI;

public class CCRLToolchainVersionSelectionUI extends AbstractToolchainVersionSelectionUI {

    @Override
    protected String[] getToolchainTypeIds() {
        return new String[] { "Velrator_CCRL" }; //$NON-NLS-1$
    }
}
