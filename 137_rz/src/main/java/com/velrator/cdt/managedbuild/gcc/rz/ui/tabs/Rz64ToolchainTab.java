/*
 * Toolchain tab variant for RZ projects on the AArch64 toolchain. It passes the single id
 * gcc-arm-a-profile-aarch64 to the shared RZ toolchain tab.
 */
package com.velrator.cdt.managedbuild.gcc.rz.ui.tabs;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.gnuarm.management.GnuArmAProfileAArch64ToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

/**
 * Toolchain tab for RZ projects using the AArch64 toolchain.
 *
 */
@SuppressWarnings("restriction")
public class Rz64ToolchainTab extends RzToolchainTab {

	public Rz64ToolchainTab() {
		super("gcc-arm-a-profile-aarch64");
	}

	@Override
	public boolean canBeVisible() {
		IConfiguration currentConfig = getCfg();
		if (currentConfig != null) {
			IToolchainInstance instance = ToolchainInfoStore.getToolchainInfo(currentConfig);

			IToolChain toolchain = currentConfig.getToolChain();
			if (instance == null) {
				if (toolchain.getId().startsWith("com.velrator.cdt.managedbuild.gcc.rz.aarch64.none.toolchain")) {
					return true;
				}
			} else {
				if (instance instanceof GnuArmAProfileAArch64ToolchainType.GnuArmAProfileArch64ToolchainInstance) {
					return true;
				}
			}
		}
		return false;
	}
}
