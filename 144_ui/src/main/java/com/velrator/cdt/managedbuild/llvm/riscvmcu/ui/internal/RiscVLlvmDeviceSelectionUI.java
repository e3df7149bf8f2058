/*
 * Gives the inherited XMI device selection UI its toolchain data: a fixed toolchain id string and
 * no toolchain instance.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.internal;

import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractXmiDeviceSelectionUI;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Implementation class for UI of migrating the device of a project.
 */
public class RiscVLlvmDeviceSelectionUI extends AbstractXmiDeviceSelectionUI {

	@Override
	protected @NonNull String getToolchainId() {
		// This is the same id string that the toolchain version migration returns from
		// getXmiToolchainId.
		return "LLVM_RISCV_ASSP";
	}

	@Override
	protected @Nullable IToolchainInstance getToolchainInstance() {
		// The @Nullable return type allows returning no instance here.
		return null;
	}

}
