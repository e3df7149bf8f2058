package com.velrator.cdt.managedbuild.ui.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationModel;

import org.eclipse.jdt.annotation.NonNull;

/**
 * This interface defines an object to generate a text summary of the project
 * generation settings.
 *
 * @param <T> the type of {@link IProjectGenerationModel} to accept
 *             for generating the summary.
 */
public interface IProjectGenerationSummaryProvider<T extends IProjectGenerationModel> {

    /**
     * Generate a summary of the project generation.
     *
     * @param model the model to generate the summary from.
     * @return the summary.
     */
    public @NonNull String getSummary(@NonNull T model);

}
