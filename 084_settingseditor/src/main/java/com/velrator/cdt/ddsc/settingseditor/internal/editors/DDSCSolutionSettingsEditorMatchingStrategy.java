/*
 * Uses the same editor matching rules as the project settings strategy, but compares inputs
 * against the solution configuration file name.
 */
package com.velrator.cdt.ddsc.settingseditor.internal.editors;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;

@SuppressWarnings("restriction")
public class DDSCSolutionSettingsEditorMatchingStrategy extends DDSCSettingsEditorMatchingStrategy {
	
	@Override
	protected String getFileName() {
		return CommonProjectUtils.getSolutionConfigurationFileName();
	}
}
