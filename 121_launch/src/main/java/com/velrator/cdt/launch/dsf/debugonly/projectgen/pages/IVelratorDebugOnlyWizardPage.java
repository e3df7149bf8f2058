package com.velrator.cdt.launch.dsf.debugonly.projectgen.pages;

import com.velrator.cdt.launch.dsf.debugonly.projectgen.model.IDebugOnlyProjectGenerationModel;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Generic object to perform interactions with the UI Wizard pages
 * It allows settings transfer between the pages and the model
 *
 * @param <T>	The generated model object
 */
public interface IVelratorDebugOnlyWizardPage<T extends IDebugOnlyProjectGenerationModel> {

	/**
	 * Get the settings from the model object (default / previous run)
	 *
	 * @param model	The model to get the values from
	 */
	default void updateFromModel(@NonNull T model) {
		// noop
	};

	
	/**
	 * Save information to the model object
	 *
	 * @param model	The model to save
	 */
	void saveSettings(@NonNull T model);
	
}
