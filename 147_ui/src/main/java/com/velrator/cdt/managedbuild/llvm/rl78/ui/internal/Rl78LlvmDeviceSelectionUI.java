/*
 * Configures the XMI device selection UI with the toolchain ID LLVM_RL78 and no toolchain
 * instance; all other selection behaviour comes from AbstractXmiDeviceSelectionUI.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ui.internal;

import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractXmiDeviceSelectionUI;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class Rl78LlvmDeviceSelectionUI extends AbstractXmiDeviceSelectionUI {

    @Override
    protected @NonNull String getToolchainId() {
        return "LLVM_RL78";
    }

    @Override
    protected @Nullable IToolchainInstance getToolchainInstance() {
        return null;
    }
}
