/*
 * Adapter factory for managed-build generation models that may supply, per model, a build settings
 * calculator and a code assist attribute provider; both default to null, so implementors override
 * only what they support.
 */
package com.velrator.cdt.managedbuild.core.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public interface IManagedBuildProjectGenerationModelAdapterFactory<T extends IManagedBuildProjectGenerationModel> extends IProjectGenerationModelAdapterFactory<T>
{
	/** @return the build settings calculator, or <code>null</code> if none is provided */
	public default @Nullable IProjectGenerationBuildSettingsCalculator<T> getBuildSettingsCalculator(@NonNull T model)
	{
		return null;
	}
	
	/**
	 * Returning null means no code assist tool attributes are provided for this model.
	 */
	public default @Nullable ICodeAssistToolAttributeProvider<T> getCodeAssistToolAttributeProvider(@NonNull T model)
	{
		return null;
	}
}
