package com.velrator.cdt.ddsc.pagescore.internal.pages;

/**
 * The settings editor's device and tools page (board, device, core, RTOS and FSP version of the
 * project being edited).
 */
public class SettingsEditorPageSelectDeviceTools extends AbstractPageSelectDeviceTools {

	@Override
	boolean isCppProject() {
		// In the editor the answer comes from the existing project, not from the wizard settings.
		return parentCallback.getDDSCProject().isCppProject();
	}
}
