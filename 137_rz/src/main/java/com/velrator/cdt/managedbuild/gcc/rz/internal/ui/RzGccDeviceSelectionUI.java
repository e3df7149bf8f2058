/*
 * Supplies the inherited XMI device-selection UI with the fixed toolchain id "ARM_RZ" and no
 * toolchain instance.
 */
package com.velrator.cdt.managedbuild.gcc.rz.internal.ui;

import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractXmiDeviceSelectionUI;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * The UI for selecting the device of given toolchain.
 *
 */
public class RzGccDeviceSelectionUI extends AbstractXmiDeviceSelectionUI {

	@Override
	protected @NonNull String getToolchainId() {
		return "ARM_RZ"; //$NON-NLS-1$
	}

	@Override
	protected @Nullable IToolchainInstance getToolchainInstance() {
		// Always null, so this subclass never hands a toolchain instance to the base UI.
		return null;
	}

}
