/*
 * Sets up the shared XMI device selection page for the Velrator_CCRH toolchain id and gives the
 * superclass no toolchain instance, returning null for it.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui;

import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractXmiDeviceSelectionUI;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Device selection page for the Velrator_CCRH toolchain.
 */
public class CCRHDeviceSelectionUI extends AbstractXmiDeviceSelectionUI {

	@Override
	protected @NonNull String getToolchainId() {
		return "Velrator_CCRH";
	}

	@Override
	protected @Nullable IToolchainInstance getToolchainInstance() {
		// No toolchain instance is provided.
		return null;
	}
}
