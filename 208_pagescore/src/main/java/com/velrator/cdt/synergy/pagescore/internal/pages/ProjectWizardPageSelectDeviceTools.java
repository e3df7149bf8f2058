/*
 * Device selection page run in project-generator mode, reading the C++ flag from the wizard
 * settings.
 */
package com.velrator.cdt.synergy.pagescore.internal.pages;

/**
 * Wizard page for selecting target device.
 */
public class ProjectWizardPageSelectDeviceTools extends AbstractPageSelectDeviceTools {

	public ProjectWizardPageSelectDeviceTools() {
		super(PageMode.PROJECT_GENERATOR);
	}
	
	@Override
	protected boolean isCppProject() {
		// A missing or non-Boolean "isCppProject" setting counts as false.
		Object cppProjectObject = settingsProvider.getSetting( "isCppProject" );
		return cppProjectObject instanceof Boolean ? ((Boolean) cppProjectObject).booleanValue() : false;
	}
}
