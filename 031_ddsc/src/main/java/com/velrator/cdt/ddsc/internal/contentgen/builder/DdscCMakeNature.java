package com.velrator.cdt.ddsc.internal.contentgen.builder;

import java.util.Arrays;

import org.eclipse.cdt.core.build.CBuilder;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * This nature will be associated with DDSC CMake projects; they are built by the core build
 * builder.
 */
public class DdscCMakeNature implements IProjectNature {

	public static final String NATURE_ID = "com.velrator.cdt.ddsc.contentgen.ddscCMakeNature"; //$NON-NLS-1$

	private IProject fProject;

	/**
	 * Makes the command run the CMake (core build) builder.
	 */
	public static void setupBuilder(ICommand command) {
		CBuilder.setupBuilder(command);
	}

	/**
	 * Appends the CMake builder to the build spec unless it is there already.
	 */
	@Override
	public void configure() throws CoreException {
		IProjectDescription desc = fProject.getDescription();
		ICommand[] commands = desc.getBuildSpec();
		if (Arrays.stream(commands).map(ICommand::getBuilderName).noneMatch(CBuilder.ID::equals)) {
			ICommand command = desc.newCommand();
			setupBuilder(command);
			ICommand[] newCommands = Arrays.copyOf(commands, commands.length + 1);
			newCommands[commands.length] = command;
			desc.setBuildSpec(newCommands);
			fProject.setDescription(desc, null);
		}
	}

	@Override
	public void deconfigure() throws CoreException {
		// the builder stays: other natures of the project may share it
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
