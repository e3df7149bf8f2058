/*
 * An Eclipse project nature that adds two DDSC builder commands to the project's build spec when
 * configured and removes them when deconfigured. setProject must run before configure or
 * deconfigure, since both read the build spec through fProject. Both methods work on a copy of the
 * current command list. They write the description back only when the list size has changed.
 */
package com.velrator.cdt.ddsc.internal.contentgen.builder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * This nature will be associated with DDSC Solutions.
 */
public class DdscSolutionNature implements IProjectNature {

	/**
	 * Builder ids matched by name in the build spec. configure appends any that are absent in this
	 * order, after all existing commands.
	 */
	private static final String DDSC_SOLTION_BUILDER = "com.velrator.cdt.ddsc.contentgen.ddscSolutionBuilder";
	private static final String DDSC_SOLTION_PROJECTS_BUILDER = "com.velrator.cdt.ddsc.contentgen.ddscSolutionProjectsBuilder";

	/**
	 * Set by setProject. It stays null until then, so configure and deconfigure depend on that
	 * call coming first.
	 */
	private IProject fProject;


	@Override
	public void configure() throws CoreException {
		IProjectDescription desc = fProject.getDescription();
		ICommand[] commands = desc.getBuildSpec();
		List<ICommand> newCommands = new ArrayList<>();
		Collections.addAll (newCommands, commands);

		// The search runs over the original array, so a builder already present is neither
		// duplicated nor moved.
		boolean ddscSolutionBuilderFound = Arrays.stream (commands)
				.map (ICommand::getBuilderName)
				.anyMatch (DDSC_SOLTION_BUILDER::equals);

		if (!ddscSolutionBuilderFound) {
			// append command for the DDSC Solution builder
			ICommand command = desc.newCommand();
			command.setBuilderName (DDSC_SOLTION_BUILDER);
			newCommands.add (command);
		}

		boolean ddscSolutionProjectsBuilderFound = Arrays.stream (commands)
				.map (ICommand::getBuilderName)
				.anyMatch (DDSC_SOLTION_PROJECTS_BUILDER::equals);
		if (!ddscSolutionProjectsBuilderFound) {

			// append command for the DDSC Solution Projects builder
			ICommand command = desc.newCommand();
			command.setBuilderName (DDSC_SOLTION_PROJECTS_BUILDER);
			newCommands.add (command);
		}

		// configure only ever appends, so a size change means the spec changed. For example, 3
		// existing commands with neither builder present give 5, and the spec is rewritten; if
		// both are present, nothing is written.
		if (newCommands.size() != commands.length) {
			// build spec changed, update the description
			desc.setBuildSpec (newCommands.toArray (new ICommand[newCommands.size()]));
			// The build spec only takes effect once the modified description is set back on the
			// project; a null progress monitor is passed.
			fProject.setDescription (desc, null);
		}
	}


	@Override
	public void deconfigure() throws CoreException {
		IProjectDescription desc = fProject.getDescription();
		ICommand[] commands = desc.getBuildSpec();
		List<ICommand> newCommands = new ArrayList<>();
		Collections.addAll (newCommands, commands);

		// Removing through the iterator avoids a concurrent modification error. It drops every
		// command matching either id, including duplicates.
		for (Iterator<ICommand> it = newCommands.iterator(); it.hasNext();) {
			String builderId = it.next().getBuilderName();
			if (DDSC_SOLTION_BUILDER.equals (builderId) || DDSC_SOLTION_PROJECTS_BUILDER.equals (builderId)) {
				it.remove();
			}
		}

		// deconfigure only ever removes, so an unchanged size means neither builder was present
		// and no write is needed.
		if (newCommands.size() != commands.length) {
			// Build spec changed, update the description
			desc.setBuildSpec (newCommands.toArray (new ICommand[newCommands.size()]));
			fProject.setDescription (desc, null);
		}
	}


	@Override
	public IProject getProject() {
		return this.fProject;
	}


	@Override
	public void setProject (IProject project) {
		this.fProject = project;
	}
}
