/*
 * Adds RZ/G settings after the shared RZ toolchain settings. When the configuration asks for a
 * secure sub-core start state, the request is turned into a device attribute.
 * RzgDeviceSettingsDelegate reads that attribute to turn on compiler CMSE.
 */
package com.velrator.cdt.rz.ddsc.contentgen.toolchainsettings;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDeviceSettingsDelegate;
import com.velrator.cdt.ddsc.project.IToolchainSettingsDelegate;

import java.util.Map;

/**
 * The Class RzgToolchainSettingsContributor.
 */
public class RzgToolchainSettingsContributor extends AbstractRzToolchainSettingsContributor {
	
	/** The Constant RZG_ENTRY_SYMBOL. */
	private static final String RZG_ENTRY_SYMBOL = "";

	/** {@inheritDoc} */
	@Override
	public void applyToolchainSettings(IDDSCProject project, ConfigurationSettings configurationSettings, Map<String, String> deviceAttributes) {
		super.applyToolchainSettings(project, configurationSettings, deviceAttributes);
		IToolchainSettingsDelegate toolchainSettingsDelegate = project.getToolchainSettingsDelegate();
		toolchainSettingsDelegate.setEntrySymbol(RZG_ENTRY_SYMBOL);
		// Only a Boolean TRUE property counts; a missing property, or a String such as true,
		// leaves CMSE off.
		final boolean enableCompilerCmse = Boolean.TRUE.equals(configurationSettings.getPropertyValue("subCoreSecureStartState"));
		if (enableCompilerCmse) {
			// This writes into the caller's map, so the map must be mutable. The string true is
			// what RzgDeviceSettingsDelegate compares against. A key that is already present is
			// not removed when the property is false.
			deviceAttributes.put("subCoreSecureStartState", Boolean.TRUE.toString());
		}
		// This must come after the put so the delegate sees the attribute.
		toolchainSettingsDelegate.setDeviceAttributes(getDeviceSettingsDelegate(project), deviceAttributes);
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.rz.ddsc.contentgen.toolchainsettings.AbstractRzToolchainSettingsContributor#getDeviceSettingsDelegate(com.velrator.cdt.ddsc.project.IDDSCProject)
	 */
	@Override
	public IDeviceSettingsDelegate getDeviceSettingsDelegate(IDDSCProject project) {
		return new RzgDeviceSettingsDelegate(project);
	}
}
