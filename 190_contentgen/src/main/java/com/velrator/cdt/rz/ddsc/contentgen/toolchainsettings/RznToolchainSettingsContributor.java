/*
 * Applies the shared RZ toolchain settings, then sets system_init as the entry symbol. The device
 * attributes go to the base ARM device settings delegate, because this class does not override
 * getDeviceSettingsDelegate.
 */
package com.velrator.cdt.rz.ddsc.contentgen.toolchainsettings;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IToolchainSettingsDelegate;

import java.util.Map;

/**
 * The Class RznToolchainSettingsContributor.
 */
public class RznToolchainSettingsContributor extends AbstractRzToolchainSettingsContributor {
	
	/** The Constant RZN_ENTRY_SYMBOL. */
	private static final String RZN_ENTRY_SYMBOL = "system_init";

	/** {@inheritDoc} */
	@Override
	public void applyToolchainSettings(IDDSCProject project, ConfigurationSettings configurationSettings, Map<String, String> deviceAttributes) {
		super.applyToolchainSettings(project, configurationSettings, deviceAttributes);
		IToolchainSettingsDelegate toolchainSettingsDelegate = project.getToolchainSettingsDelegate();
		toolchainSettingsDelegate.setEntrySymbol(RZN_ENTRY_SYMBOL);
		// This runs after the entry symbol is set, so the delegate sees the finished toolchain
		// options.
		toolchainSettingsDelegate.setDeviceAttributes(getDeviceSettingsDelegate(project), deviceAttributes);
	}
}
