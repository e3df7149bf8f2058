package com.velrator.cdt.managedbuild.core.projectconversion.legacy;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * Uses a project check and a conversion step; callers are expected to check isApplicableProject
 * before calling runConversion.
 */
public interface ILegacyProjectConverterRunner {

    /**
     * Determines whether the specified project is an project type that can be
     * converted by the runner
     *
     * @param project
     *            the project
     * @return <code>true</code> if the project is applicable to the project converter
     */
    public boolean isApplicableProject(IProject project);

    /**
     * Runs the project conversion for the converter
     *
     * @param project
     *            the project to be converted
     * @param monitor
     *            a progress monitor object
     * @return the status from the conversion process
     * @throws CoreException
     *             if thrown during the conversion process
     */
    public IStatus runConversion(IProject project, IProgressMonitor monitor) throws CoreException;
}
