/*
 * Adapts the shared XMI device selection UI to CCRL by naming its toolchain id.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.internal.ui;

import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractXmiDeviceSelectionUI;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class CCRLDeviceSelectionUI extends AbstractXmiDeviceSelectionUI {

    @Override
    protected @NonNull String getToolchainId() {
        return "Velrator_CCRL"; //$NON-NLS-1$
    }

    @Override
    protected @Nullable IToolchainInstance getToolchainInstance() {
        // Always null; the toolchain id above is the only CCRL-specific value this class gives the
        // base UI.
        return null;
    }
}
