/*
 * Adapts the shared XMI device selection UI to the RL78 GCC toolchain by returning a fixed
 * toolchain id and no toolchain instance.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.internal.ui;

import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractXmiDeviceSelectionUI;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

@SuppressWarnings("restriction")
public class Rl78GccDeviceSelectionUI extends AbstractXmiDeviceSelectionUI {

    @SuppressWarnings("null")
    @Override
    protected @NonNull String getToolchainId() {
        return "GNU_RL78"; //$NON-NLS-1$
    }

    @Override
    protected @Nullable IToolchainInstance getToolchainInstance() {
        // No concrete toolchain instance is offered, so the toolchain id above is all this class
        // supplies.
        return null;
    }

}
