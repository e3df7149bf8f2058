package com.velrator.cdt.managedbuild.ui.projectgenerator;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.CommonProjectSettingsPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.DdbCommonProjectSettingsPage;

import org.eclipse.jdt.annotation.NonNull;

/**
 * NB: This class needs to be sub-classed. It is NOT instantiable.
 *
 * Adds some functionality to the parent generator specifically for extensions of DdbProjectGenerator
 *
 * @param <T> the project generation model type
 */
public abstract class AbstractDdbVelratorMBProjectWizard<T extends IManagedBuildProjectGenerationModel> extends AbstractVelratorMBProjectWizard<T> {

	/**
	 * Fixed at construction and handed to the common settings page each time it is created.
	 */
	private final @NonNull String deviceFamily;

	/**
	 * Ctor when used with a DdbProjectGenerator-Extension Generator
	 *
	 * @param deviceFamily the general design family name
	 */
	protected AbstractDdbVelratorMBProjectWizard(@NonNull String deviceFamily) {
		this.deviceFamily = deviceFamily;
	}

	/**
	 * Same as the base page but always enables C++ and passes the device family, ignoring the
	 * enableCpp flag given to the base wizard.
	 */
	@Override
	protected CommonProjectSettingsPage createCommonPage() {
		CommonProjectSettingsPage commonPage = new DdbCommonProjectSettingsPage("projectCommonPage", getToolchainTypeIds(), getRtosProvider(), //$NON-NLS-1$
				null, deviceFamily, getXmiToolchainId(), getBuildConfigMappingFactory(), true, getSelectableCodeAssistTools());
		commonPage.setTitle(getWizardName());
		return commonPage;
	}
		
}
