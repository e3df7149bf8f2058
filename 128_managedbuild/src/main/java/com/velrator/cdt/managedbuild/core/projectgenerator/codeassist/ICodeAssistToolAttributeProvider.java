package com.velrator.cdt.managedbuild.core.projectgenerator.codeassist;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationModel;

import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

/**
 * An interface which may be implemented by project
 * generators to provide Code Assist tool algorithm
 * attributes.
 *
 * @param <T> An {@link IProjectGenerationModel} that will be used by this {@link ICodeAssistToolAttributeProvider}
 */
public interface ICodeAssistToolAttributeProvider<T extends IProjectGenerationModel>
{
	/**
	 * Populate the Project Generation Model with Code Assist Tool Attributes
	 * @param model - IProjectGenerationModel to populate
	 * @param currentDiscoveryComponents - Map containing code assist tool data specified by the user
	 * at the projectType level and at the device level. Leave empty to use current Code Assist
	 * Tool Attributes specified by user as defaults for this projectType/device 
	 */
	public void populateModel(@NonNull T model, @NonNull Map<String, Object> currentDiscoveryComponents);
}
