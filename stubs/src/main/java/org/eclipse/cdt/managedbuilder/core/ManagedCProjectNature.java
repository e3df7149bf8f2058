/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core.ManagedCProjectNature):
 * the nature of a managed build project (declared in plugin.xml), which gives the project its builder.
 * Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

import java.util.Arrays;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class ManagedCProjectNature implements IProjectNature {
	public static final String BUILDER_ID = "org.eclipse.cdt.managedbuilder.core.genmakebuilder"; //$NON-NLS-1$
	public static final String MNG_NATURE_ID = "org.eclipse.cdt.managedbuilder.core.managedBuildNature"; //$NON-NLS-1$

	private IProject project;

	/** Adds the managed build nature (and so its builder) to the project unless it has it already. */
	public static void addManagedNature(IProject project, IProgressMonitor monitor) throws CoreException {
		IProjectDescription description = project.getDescription();
		String[] natures = description.getNatureIds();
		if (!Arrays.asList(natures).contains(MNG_NATURE_ID)) {
			String[] newNatures = Arrays.copyOf(natures, natures.length + 1);
			newNatures[natures.length] = MNG_NATURE_ID;
			description.setNatureIds(newNatures);
			project.setDescription(description, monitor);
		}
	}

	@Override
	public void configure() throws CoreException {
		addManagedBuilder(project, null);
	}

	@Override
	public void deconfigure() throws CoreException {
		// the builder stays in the build spec
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}

	/** Adds the managed builder to the project's build spec unless it is there already. */
	public static void addManagedBuilder(IProject project, IProgressMonitor monitor) throws CoreException {
		IProjectDescription description = project.getDescription();
		ICommand[] commands = description.getBuildSpec();
		for (ICommand command : commands) {
			if (BUILDER_ID.equals(command.getBuilderName())) {
				return;
			}
		}
		ICommand command = description.newCommand();
		command.setBuilderName(BUILDER_ID);
		ICommand[] newCommands = Arrays.copyOf(commands, commands.length + 1);
		newCommands[commands.length] = command;
		description.setBuildSpec(newCommands);
		project.setDescription(description, monitor);
	}
}
