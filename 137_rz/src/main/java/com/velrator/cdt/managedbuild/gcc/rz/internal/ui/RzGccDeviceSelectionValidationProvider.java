/*
 * Warns when the chosen toolchain version is newer than the version the device's target XMI data
 * declares, and otherwise returns OK. The check is skipped when the toolchain or device is null,
 * or when the toolchain is a KPIT GNU ARM none instance. The expected version comes from the
 * device's ".toolchainVersion" builder option, read through TargetXmiHelper.
 */
package com.velrator.cdt.managedbuild.gcc.rz.internal.ui;

import com.velrator.cdt.build.core.internal.utils.TargetXmiHelper;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.gcc.rz.toolchain.management.KpitGnuArmNoneToolchainType;
import com.velrator.cdt.managedbuild.gcc.rz.ui.wizardpages.Messages;
import com.velrator.cdt.managedbuild.gnuarm.internal.management.GnuArmEmbeddedToolchainVersion;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.IDeviceSelectionValidationProvider;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

import projgen.BuilderOptions;

public class RzGccDeviceSelectionValidationProvider implements IDeviceSelectionValidationProvider {

	@Override
	public @NonNull IStatus validateDeviceSelection(@Nullable IToolchainInstance chainInstance,
			@Nullable IPGDevice pgDevice) {
		if (chainInstance != null && pgDevice != null) {
			// The version check is skipped for KPIT GNU ARM none toolchains
			boolean isNewGccVersion = chainInstance instanceof KpitGnuArmNoneToolchainType.KpitGnuArmNoneToolchainInstance;
			if (!isNewGccVersion) {
				// Only indices 0 to 2 are read below, so the version string needs at least three
				// dot-separated parts; any further parts are dropped.
				String[] version = chainInstance.getVersion().getVersionString().split("\\."); //$NON-NLS-1$
				// The device must be an XmiPGDevice, because its XMI device is needed to look up
				// the builder options.
				XmiPGDevice xmiPgDevice = (XmiPGDevice) pgDevice;
				Map<String, BuilderOptions> builderOptions = TargetXmiHelper
						.getBuilderOptionsMapForDevice(xmiPgDevice.getXmiDevice());
				BuilderOptions option = builderOptions.get(".toolchainVersion"); //$NON-NLS-1$
				// A device without a ".toolchainVersion" option gets no version check and falls
				// through to OK.
				if (option != null) {
					GnuArmEmbeddedToolchainVersion selectedVersion = new GnuArmEmbeddedToolchainVersion(
							version[0] + "." + version[1] + "." + version[2], "0"); //$NON-NLS-1$ //$NON-NLS-2$
					GnuArmEmbeddedToolchainVersion expectedVersion = new GnuArmEmbeddedToolchainVersion(
							option.getValue(), "0"); //$NON-NLS-1$
					// Only a selection that compares greater than the device's version warns; an
					// equal or lower version passes.
					if (selectedVersion.compareTo(expectedVersion) > 0) {
						/*
						 * Selected toolchain version is greater than device supported plugin
						 */
						return new Status(IStatus.WARNING, "unknown", Messages.RzToolchainVersionWarning); //$NON-NLS-1$
					}
				}
			}
		}
		// Reached for null inputs, KPIT instances, a missing option, or a version not above the
		// expected one.
		return new Status(IStatus.OK, RzGccMBUIPluginUtils.PLUGIN_ID, ""); //$NON-NLS-1$
	}

}
