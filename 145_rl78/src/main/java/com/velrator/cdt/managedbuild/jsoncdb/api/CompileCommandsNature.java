package com.velrator.cdt.managedbuild.jsoncdb.api;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The nature of managed build projects whose build writes a compile_commands.json.
 */
public class CompileCommandsNature implements IProjectNature {

	/** The nature id, as the project creation code names it. */
	public static final String NATURE_ID = "com.velrator.cdt.managedbuild.jsoncdb.compilationdatabase.CompileCommandsNature"; //$NON-NLS-1$

	private IProject fProject;

	/**
	 * Appends the nature to the project's natures; a project that already has it is left as it is.
	 */
	public static void addCdbNature(IProject project, IProgressMonitor monitor) throws CoreException {
		IProjectDescription description = project.getDescription();
		String[] natures = description.getNatureIds();
		if (Arrays.asList(natures).contains(NATURE_ID)) {
			return;
		}
		String[] newNatures = Arrays.copyOf(natures, natures.length + 1);
		newNatures[natures.length] = NATURE_ID;
		description.setNatureIds(newNatures);
		project.setDescription(description, monitor);
	}

	@Override
	public void configure() throws CoreException {
		// no builder of its own: the managed build writes the file
	}

	@Override
	public void deconfigure() throws CoreException {
		// nothing to remove
	}

	@Override
	public IProject getProject() {
		return fProject;
	}

	@Override
	public void setProject(IProject project) {
		fProject = project;
	}
}
