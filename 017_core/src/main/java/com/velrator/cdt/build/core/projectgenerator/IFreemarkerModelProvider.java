package com.velrator.cdt.build.core.projectgenerator;

import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

/**
 * A provider adds entries to the FreeMarker model that generation uses.
 */
public interface IFreemarkerModelProvider<T extends IProjectGenerationModel> {
	/**
	 * Method called by the {@link AbstractVelratorFMGenerator} to populate
	 * FreeMarker model with more entries.
	 * 
	 * @param pgModel the project generation model
	 * @param model the FreeMarker model to populate
	 */
	public void populateModel(@NonNull T pgModel, @NonNull Map<String, Object> model);
}
