package com.velrator.cdt.synergy.pagescore.internal.pages;

/**
 * This page represents a purpose for selecting target device during "User
 * Editor"
 */
public class SettingsEdtiroPageSelectDeviceTools extends AbstractPageSelectDeviceTools {

	public SettingsEdtiroPageSelectDeviceTools() {
		super(PageMode.FILE_EDITOR);
	}

	@Override
	public boolean isCppProject() {
		// In the editor the answer comes from the existing project, not from the wizard settings.
		return parentCallback.getSynergyProject().isCppProject();
	}
}
