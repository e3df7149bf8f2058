/*
 * Configures and then creates an IBuildInfo. Every setter is an empty default, so an
 * implementation overrides only the inputs it uses before create builds the result.
 */
package com.velrator.cdt.ddsc.project.idegeneric.buildinfo.api;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;

import java.io.File;

public interface IBuildInfoBuilder {
	/**
	 * @param buildInfoFile existing or not existing
	 */
	default void setBuildInfoFile(File buildInfoFile) {};
	
	default void setCompilerType(CompilerType compilerType) {};

	default void setIdeProjectFamilyType(IdeProjectFamilyType ideProjectFamilyType) {};
	
	IBuildInfo create();

}
