/*
 * Device tab for RZ projects that ties the generic device-selection tab to the RZ project
 * generation model. The chosen device is read from and written to one toolchain option, looked up
 * by the RZ deviceName superclass id. The base class is given the bundle that contains
 * RzLibraryProjectGenerator as its source bundle.
 */
package com.velrator.cdt.managedbuild.gcc.rz.ui.tabs;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rz.internal.ui.RzGccMBUIPluginUtils;
import com.velrator.cdt.managedbuild.gcc.rz.projectgenerator.RzLibraryProjectGenerator;
import com.velrator.cdt.managedbuild.gcc.rz.projectgenerator.RzPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rz.projectgenerator.RzProjectGenerationModel;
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
 * Tab for setting device settings
 */
@SuppressWarnings("restriction")
public class RzDeviceTab extends AbstractDeviceTab<RzProjectGenerationModel> {

	public RzDeviceTab() {
		super(RzProjectGenerationModel.class, "ARM_RZ");
	}

	@Override
	protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RzProjectGenerationModel> getPGAdapterFactory() {
		return (IManagedBuildProjectGenerationModelAdapterFactory) new RzPGModelAdapterFactory();
	}

	@Override
	protected @Nullable String getDevice(@NonNull IConfiguration config) {
		String device = null;

		IToolChain toolchain = config.getToolChain();
		IOption option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.deviceName");
		try {
			device = option.getStringValue();
		} catch (BuildException e) {
			RzGccMBUIPluginUtils.logException("Unable to find option", e);
		}

		return device;
	}

	@Override
	protected Bundle getSourceBundle() {
		return FrameworkUtil.getBundle(RzLibraryProjectGenerator.class);
	}

	@Override
	protected void setNonPersitentModelValues(IConfiguration config, RzProjectGenerationModel pgModel) {

	}

	@Override
	protected void setDevice(@NonNull IConfiguration config, @NonNull IPGDevice device) {
		IToolChain toolchain = config.getToolChain();
		IOption option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.deviceName");
		// Stores the builder device name. getDevice reads this same option, so a device set here
		// is what the tab reports next time.
		ManagedBuildManager.setOption(config, toolchain, option, device.getBuilderDeviceName());
	}
}
