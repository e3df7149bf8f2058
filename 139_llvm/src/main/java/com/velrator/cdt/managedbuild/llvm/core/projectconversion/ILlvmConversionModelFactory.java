package com.velrator.cdt.managedbuild.llvm.core.projectconversion;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBOptionsData;
import com.velrator.cdt.managedbuild.core.projectconversion.IManagedBuildProjectConverterModel;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Factory pairing a cheap applicability check with creation of the conversion model for a project.
 */
public interface ILlvmConversionModelFactory<M extends @NonNull IManagedBuildProjectConverterModel<D>,
        D extends @NonNull IMBOptionsData> {

    /**
     * Returns whether specified model corresponds to specified project. The method should perform minimal project examination in order
     * to determine if it corresponds to projects that its project converter produces, however the complete determination is only made
     * after conversion is performed, and the project is checked as to whether all of the build settings were successfully retained and
     * stored.
     * 
     * @param project       The project to check
     * @param projectInfo   The project information, containing various details about the project to be converted
     * @return true if the project appears accurate, false otherwise
     */
    public boolean isApplicable(@NonNull IProject project, @NonNull ProjectInfo projectInfo);

    /**
     * Prepares a conversion model for converting specified project.
     * 
     * @param project   The project that will be converted
     * @return          A conversion model containing additional information for conversion to take place.
     * @throws CoreException on failure to prepare conversion model
     */
    public M createModel(@NonNull IProject project) throws CoreException;

}
