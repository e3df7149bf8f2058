/*
 * Adds RZ/V settings after the shared RZ toolchain settings. It decides whether a secure sub-core
 * start state should enable compiler CMSE, records that in the device attributes, and hands them
 * to RzvDeviceSettingsDelegate, which reads the attribute.
 */
package com.velrator.cdt.rz.ddsc.contentgen.toolchainsettings;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDeviceSettingsDelegate;
import com.velrator.cdt.ddsc.project.IToolchainSettingsDelegate;

import java.util.Map;

/**
 * The Class RzvToolchainSettingsContributor.
 */
public class RzvToolchainSettingsContributor extends AbstractRzToolchainSettingsContributor {
	
	/** The Constant RZV_ENTRY_SYMBOL. */
	private static final String RZV_ENTRY_SYMBOL = "";

	/** {@inheritDoc} */
	@Override
	public void applyToolchainSettings(IDDSCProject project, ConfigurationSettings configurationSettings, Map<String, String> deviceAttributes) {
		super.applyToolchainSettings(project, configurationSettings, deviceAttributes);
		IToolchainSettingsDelegate toolchainSettingsDelegate = project.getToolchainSettingsDelegate();
		toolchainSettingsDelegate.setEntrySymbol(RZV_ENTRY_SYMBOL);
		final boolean hasSubCoreStartState = Boolean.TRUE.equals(configurationSettings.getPropertyValue("subCoreSecureStartState"));
		// Any non-null Core property counts as a core selection, whatever its value.
		final boolean hasCoreSelection = configurationSettings.getPropertyValue("Core") != null; 
		// With a Boolean TRUE start state and no Core property, CMSE is on. With a Core set,
		// isTrustZoneSupported decides. Because of short-circuiting, that check is never called
		// when the start state is not TRUE or no Core is set.
		final boolean enableCompilerCmse = hasSubCoreStartState && (!hasCoreSelection || isTrustZoneSupported(configurationSettings, project.getDeviceFamilyContext().getFamilyId()));
		if (enableCompilerCmse) {
			// This writes into the caller's map, so the map must be mutable. The string true is
			// what RzvDeviceSettingsDelegate compares against.
			deviceAttributes.put("subCoreSecureStartState", Boolean.TRUE.toString());
		}
		toolchainSettingsDelegate.setDeviceAttributes(getDeviceSettingsDelegate(project), deviceAttributes);
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.rz.ddsc.contentgen.toolchainsettings.AbstractRzToolchainSettingsContributor#getDeviceSettingsDelegate(com.velrator.cdt.ddsc.project.IDDSCProject)
	 */
	@Override
	public IDeviceSettingsDelegate getDeviceSettingsDelegate(IDDSCProject project) {
		return new RzvDeviceSettingsDelegate(project);
	}
}
