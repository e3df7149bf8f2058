/*
 * Device configuration tab for RX projects that gives the base tab the configured device short
 * name and the OSGi bundle containing RXLibraryProjectGenerator.
 */
package com.velrator.cdt.managedbuild.gcc.rx.ui.tabs;

import com.velrator.cdt.managedbuild.gcc.rx.internal.ui.RxGccMBUIPluginUtils;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RXLibraryProjectGenerator;
import com.velrator.cdt.managedbuild.ui.properties.AbstractDeviceConfigurationTab;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class RXDeviceTab extends AbstractDeviceConfigurationTab {

	private static final String EXCEPTION = "Unable to find option";

	@Override
	protected @Nullable String getDevice(@NonNull IConfiguration config) {
		String device = null;

		IToolChain toolchain = config.getToolChain();
		IOption option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.deviceShortName");
		try {
			device = option.getStringValue();
		} catch (BuildException e) {
			RxGccMBUIPluginUtils.logException(EXCEPTION, e);
		}

		return device;
	}

	/**
	 * The bundle is found from the class RXLibraryProjectGenerator, so the lookup follows wherever
	 * that class is packaged.
	 */
	@Override
	protected Bundle getSourceBundle() {
		return FrameworkUtil.getBundle(RXLibraryProjectGenerator.class);
	}
}
