/*
 * Configures the shared device-database selection page for CC-RX. It passes a device family key to
 * the base class, names the toolchain id, supplies no toolchain instance and offers one device
 * mode, a register bank choice.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.internal.ui;

import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractDdbDeviceSelectionUI;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.IDeviceModeSupportProvider;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class CCRXDeviceSelectionUI extends AbstractDdbDeviceSelectionUI {
	public CCRXDeviceSelectionUI() {
		super("rx"); //$NON-NLS-1$
	}

	@Override
	protected @NonNull String getToolchainId() {
		return "com.velrator.cdt.managedbuild.velrator.ccrx";
	}

	@Override
	protected @Nullable IToolchainInstance getToolchainInstance() {
		// No toolchain instance is supplied; the nullable return type allows this.
		return null;
	}

	@Override
	protected @Nullable IDeviceModeSupportProvider getModeSupportProvider() {
		return new IDeviceModeSupportProvider() {

			@Override
			public @NonNull String getModeTypeId() {
				return "bank"; //$NON-NLS-1$
			}

			@Override
			public @NonNull String getDisplayName() {
				return "Register Bank";
			}

		};
	}

}
