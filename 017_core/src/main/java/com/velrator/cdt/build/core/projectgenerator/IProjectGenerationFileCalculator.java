package com.velrator.cdt.build.core.projectgenerator;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * A project generation file calculator is responsible for providing details on files that can be
 * used directly by the project generator.
 * 
 * 
 **/
public interface IProjectGenerationFileCalculator<T extends IProjectGenerationModel> {
	/**
	 * Get an array of files for the given project generation model
	 * 
	 * @param pgModel
	 * @return an array of files, which could be an empty array
	 */
	public @NonNull IPGFile @NonNull [] calculateFiles(@NonNull T pgModel);

	/**
	 * Get the generated source directories for code assist.
	 * 
	 * @param pgModel
	 * @return the code assist generated/compiler output source directories, or an empty array if
	 * none
	 */
	public @NonNull IPath @NonNull [] getGeneratedSourceDirectories(@NonNull T pgModel);

	/**
	 * Get the default directory for a build of the project
	 * 
	 * @param pgModel
	 * @return the default directory for a build of the project, or null if none
	 */
	public default @Nullable IPath getDefaultBaseGeneratedSourceDirectory(@NonNull T pgModel) {
		// The default is no base directory.
		return null;
	}
	
	/**
	 * Get the ids of any support files needed for the calculated files 
	 * 
	 * @param pgModel
	 * @return a set of support file ids
	 */
	public default @NonNull Set<@NonNull String> getSupportFileIds(@NonNull T pgModel) {
		// A new mutable set is returned on each call, and it is empty by default.
		return new HashSet<>();
	}

}
