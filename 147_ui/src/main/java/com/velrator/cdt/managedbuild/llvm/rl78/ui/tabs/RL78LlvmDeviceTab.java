/*
 * Device property tab for RL78 LLVM configurations. It maps the device chosen in the generic
 * device tab onto the toolchain's build options. getDevice reads the device short-name option of
 * the configuration's toolchain. setDevice writes that same option from the device's builder name,
 * then writes the device-command option from the device's XMI data. The adapter factory and source
 * bundle both point at the RL78 project-generation model, so the base tab can build and load that
 * model.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ui.tabs;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmProjectGenerationModel;
import com.velrator.cdt.managedbuild.llvm.rl78.ui.internal.RL78LlvmUIPluginUtils;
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

public class RL78LlvmDeviceTab extends AbstractDeviceTab<RL78LlvmProjectGenerationModel> {
	/**
	 * Message logged whenever reading the device option raises BuildException.
	 */
	private static final String EXCEPTION = "Unable to find option"; //$NON-NLS-1$

	public RL78LlvmDeviceTab() {
		super(RL78LlvmProjectGenerationModel.class, "LLVM_RL78"); //$NON-NLS-1$
	}

	@Override
	protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RL78LlvmProjectGenerationModel> getPGAdapterFactory() {
		// The factory is cast through the raw interface type so it fits the generic return type
		// the base class declares.
		return (IManagedBuildProjectGenerationModelAdapterFactory) new RL78LlvmPGModelAdapterFactory();
	}

	@Override
	protected @Nullable String getDevice(@NonNull IConfiguration config) {
		String device = null;
		IToolChain toolchain = config.getToolChain();
		IOption option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.deviceShortName"); //$NON-NLS-1$
		try {
			device = option.getStringValue();
		} catch (BuildException e) {
			RL78LlvmUIPluginUtils.logException(EXCEPTION, e);
		}

		return device;
	}

	@Override
	protected Bundle getSourceBundle() {
		// Resources are looked up in the bundle that holds the project-generation model, not in
		// this UI bundle.
		return FrameworkUtil.getBundle(RL78LlvmProjectGenerationModel.class);
	}

	@Override
	protected void setNonPersitentModelValues(IConfiguration config, RL78LlvmProjectGenerationModel pgModel) {
	}

	@Override
    protected void setDevice(@NonNull IConfiguration config, @NonNull IPGDevice device) {
		IToolChain toolchain = config.getToolChain();
		IOption option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.deviceShortName"); //$NON-NLS-1$
		// This is the same option getDevice reads, so a device written here is the name getDevice
		// later returns.
		ManagedBuildManager.setOption(config, toolchain, option, device.getBuilderDeviceName());

		option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.deviceCommand"); //$NON-NLS-1$
		// The cast means setDevice needs an XmiPGDevice; any other IPGDevice implementation raises
		// ClassCastException here, after the short-name option has already been written.
		ManagedBuildManager.setOption(config, toolchain, option, ((XmiPGDevice) device).getXmiDevice().getDeviceCommand());

	setCpuType(config, device);

	}
	private void setCpuType(IConfiguration config, IPGDevice device)
	{
	}
}
