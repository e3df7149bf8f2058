/*
 * Declares an empty marker interface parameterized by a project generation model type.
 */
package com.velrator.cdt.managedbuild.core.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationModel;

public interface IProjectGenerationBuildConfigCalculator<T extends IProjectGenerationModel>
{
	
}
