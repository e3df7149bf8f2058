/*
 * Adds RZ/A settings after the shared RZ toolchain settings: debug optimization, the class's entry
 * symbol and the standard C library. The device attributes are then handed to an
 * RzaDeviceSettingsDelegate, which applies the large code model.
 */
package com.velrator.cdt.rz.ddsc.contentgen.toolchainsettings;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDeviceSettingsDelegate;
import com.velrator.cdt.ddsc.project.IToolchainSettingsDelegate;

import java.util.Map;

/**
 * The Class RzaToolchainSettingsContributor.
 */
public class RzaToolchainSettingsContributor extends AbstractRzToolchainSettingsContributor {
	/** The Constant RZA_ENTRY_SYMBOL. */
	private static final String RZA_ENTRY_SYMBOL = "";

	/** {@inheritDoc} */
	@Override
	public void applyToolchainSettings(IDDSCProject project, ConfigurationSettings configurationSettings, Map<String, String> deviceAttributes) {
		// This must run first so that the base settings, the include path removals and the
		// TrustZone symbols are in place before the RZ/A options are applied.
		super.applyToolchainSettings(project, configurationSettings, deviceAttributes);
		IToolchainSettingsDelegate toolchainSettingsDelegate = project.getToolchainSettingsDelegate();
		toolchainSettingsDelegate.setOptimization(IToolchainSettingsDelegate.OptimizationMode.DEBUG);
		toolchainSettingsDelegate.setEntrySymbol(RZA_ENTRY_SYMBOL);
		toolchainSettingsDelegate.setStandardCLibrary(IToolchainSettingsDelegate.CLibrary.STANDARD);
		// The overridden getDeviceSettingsDelegate makes this an RzaDeviceSettingsDelegate. It is
		// the last step, so it sees every option set above.
		toolchainSettingsDelegate.setDeviceAttributes(getDeviceSettingsDelegate(project), deviceAttributes);
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.rz.ddsc.contentgen.toolchainsettings.AbstractRzToolchainSettingsContributor#getDeviceSettingsDelegate(com.velrator.cdt.ddsc.project.IDDSCProject)
	 */
	@Override
	public IDeviceSettingsDelegate getDeviceSettingsDelegate(IDDSCProject project) {
		return new RzaDeviceSettingsDelegate(project);
	}
}
