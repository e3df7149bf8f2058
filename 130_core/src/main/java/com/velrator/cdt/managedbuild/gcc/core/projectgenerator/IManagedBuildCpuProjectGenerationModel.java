/*
 * Declares a project generation model that also sets a stack warning string and reads a limit
 * string.
 */
package com.velrator.cdt.managedbuild.gcc.core.projectgenerator;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;

public interface IManagedBuildCpuProjectGenerationModel extends IManagedBuildProjectGenerationModel {

	void setWarnStack(String warnStack);
	
	String getLimit();

}
