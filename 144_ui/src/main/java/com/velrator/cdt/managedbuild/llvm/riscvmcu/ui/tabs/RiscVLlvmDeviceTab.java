/*
 * Connects the generic device tab to the RISC-V LLVM managed build by reading and writing the
 * selected device through toolchain options of a build configuration. getDevice reads the device
 * short-name option. setDevice writes both the short name and the device command, so the two
 * options change together. The adapter factory and source bundle tell the inherited tab where the
 * project generation model and its resources come from.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.tabs;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator.RiscVLlvmPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator.RiscVLlvmProjectGenerationModel;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.internal.RiscVLlvmUIPluginUtils;
import com.velrator.cdt.managedbuild.ui.properties.AbstractDeviceTab;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Builds the Device Tab for the RISC-V Managed Build projects
 */
public class RiscVLlvmDeviceTab extends AbstractDeviceTab<RiscVLlvmProjectGenerationModel> {

	/**
	 * Exception Message for showing the option not found.<br>
	 */
	private static final String EXCEPTION = "Unable to find option"; //$NON-NLS-1$

	@Override
	protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RiscVLlvmProjectGenerationModel> getPGAdapterFactory() {
		// Returns a new factory on every call.
		return new RiscVLlvmPGModelAdapterFactory();
	}

	/**
	 * API for getting the current Device from the given configuration
	 */
	@Override
	protected @Nullable String getDevice(@NonNull IConfiguration config) {
		// Stays null if reading the option fails, so callers must be ready for a null device.
		String device = null;
		IToolChain toolchain = config.getToolChain();
		// The option is found by its superclass id, which is the same id that setDevice writes.
		IOption option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.deviceShortName"); //$NON-NLS-1$
		try {
			device = option.getStringValue();
		}
		catch (BuildException e) {
			// A failed read is logged instead of thrown, and the method then returns null.
			RiscVLlvmUIPluginUtils.logException(EXCEPTION, e);
		}
		return device;
	}

	@Override
	protected Bundle getSourceBundle() {
		return FrameworkUtil.getBundle(RiscVLlvmProjectGenerationModel.class);
	}

	@Override
	protected void setNonPersitentModelValues(IConfiguration config, RiscVLlvmProjectGenerationModel pgModel) {}

	@Override
	protected void setDevice(@NonNull IConfiguration config, @NonNull IPGDevice device) {
		IToolChain toolchain = config.getToolChain();
		IOption option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.deviceShortName"); //$NON-NLS-1$
		// The builder device name goes into the short-name option, which is the value getDevice
		// later reads back.
		ManagedBuildManager.setOption(config, toolchain, option, device.getBuilderDeviceName());
		option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.deviceCommand"); //$NON-NLS-1$
		// The cast requires every device passed in to be an XmiPGDevice, because any other
		// IPGDevice throws ClassCastException here.
		ManagedBuildManager.setOption(config, toolchain, option,
				((XmiPGDevice)device).getXmiDevice().getDeviceCommand());
	}
}
