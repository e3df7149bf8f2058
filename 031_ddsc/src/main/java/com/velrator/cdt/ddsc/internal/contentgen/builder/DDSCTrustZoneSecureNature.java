package com.velrator.cdt.ddsc.internal.contentgen.builder;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Marks a DDSC project as the TrustZone secure project of a TrustZone solution; it adds no builder.
 */
public class DDSCTrustZoneSecureNature implements IProjectNature {

	public static final String NATURE_ID = "com.velrator.cdt.ddsc.contentgen.ddscTzSecureNature"; //$NON-NLS-1$

	private IProject fProject;

	/**
	 * Adds this nature to the project unless it has it already.
	 */
	public static void addTzSecureNature(IProject project, IProgressMonitor monitor) throws CoreException {
		IProjectDescription description = project.getDescription();
		String[] natures = description.getNatureIds();
		if (!Arrays.asList(natures).contains(NATURE_ID)) {
			String[] newNatures = Arrays.copyOf(natures, natures.length + 1);
			newNatures[natures.length] = NATURE_ID;
			description.setNatureIds(newNatures);
			project.setDescription(description, monitor);
		}
	}

	@Override
	public void configure() throws CoreException {
		// no builder to add
	}

	@Override
	public void deconfigure() throws CoreException {
		// no builder to remove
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
