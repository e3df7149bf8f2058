package com.velrator.cdt.managedbuild.ui.projectgenerator;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;

import org.eclipse.jdt.annotation.NonNull;

/**
 * This interface should be implemented by wizard pages created for the project
 * wizard.
 *
 * The method {@link #saveSettings(IManagedBuildProjectGenerationModel)}
 * will be called with the model to be written to.
 *
 * @param <T> The type of {@link IManagedBuildProjectGenerationModel} to save.
 */
public interface IVelratorMBWizardPage<T extends IManagedBuildProjectGenerationModel> {

    /**
     * Save the settings from the UI into the given model. Only valid data
     * should be saved.
     *
     * @param model the model to write the settings to.
     */
    public void saveSettings(@NonNull T model);

    /**
     * Check if this page can be displayed based on other settings in the given model.
     *
     * @param model the model to use.
     * @return true if this page can be displayed in the wizard, false if it should be hidden.
     */
    public default boolean canDisplay(@NonNull T model) {
        // Pages are shown by default; override to hide a page based on choices made on earlier
        // pages.
        return true;
    }

    /**
     * This method will be called whenever the settings for the given model are changed by
     * a prior page. The given model should not be modified.
     *
     * @param model - the model must not be modified
     */
    public default void updateFromModel(@NonNull T model) {}

}
