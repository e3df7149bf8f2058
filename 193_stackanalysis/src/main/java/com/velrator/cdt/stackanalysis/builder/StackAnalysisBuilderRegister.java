/*
 * Adds and removes the stack analysis builder in a project's build spec, the ordered list of
 * builder commands that Eclipse runs for the project. addBuilder appends the command only when
 * hasBuilder finds none, which keeps a single entry. removeBuilder drops every matching entry.
 * CoreExceptions are logged rather than passed to callers.
 */
package com.velrator.cdt.stackanalysis.builder;

import com.velrator.cdt.stackanalysis.ui.Activator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;

/**
 * Register StackAnalysis report builder
 *
 */
public class StackAnalysisBuilderRegister
{

    /**
     * Only static methods are offered, so instances are not created.
     */
    private StackAnalysisBuilderRegister() {
    }

    /**
     * Add StackAnalysis report file builder
     *
     * @param project
     */
    public static void addBuilder(IProject project) {
        try {
            if (!hasBuilder(project)) {
                IProjectDescription description = project.getDescription();
                ICommand stackAnalysisCommand = description.newCommand();
                // This literal holds the same value as
                // StackAnalysisBuilder.STACK_ANALYSIS_BUILDER_ID.
                stackAnalysisCommand.setBuilderName("com.velrator.cdt.stackanalysis.builder");
                List<ICommand> commands = new ArrayList<ICommand>();
                commands.addAll(Arrays.asList(description.getBuildSpec()));
                // Appended last, so this builder runs after the builders already in the spec, when
                // the build output is available.
                commands.add(stackAnalysisCommand);
                description.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
                // The description is a copy, so edits take effect only once it is written back
                // here.
                project.setDescription(description, null);
            }
        } catch (CoreException e) {
            Activator.logError(e.getMessage(), e);
        }
    }

    /**
     * Remove StackAnalysis report file builder
     *
     * @param project
     */
    public static void removeBuilder(IProject project) {
        try {
            IProjectDescription description = project.getDescription();
            List<ICommand> commands = new ArrayList<ICommand>();
            commands.addAll(Arrays.asList(description.getBuildSpec()));
            // Loops over a separate array from getBuildSpec while removing from the list copy,
            // which avoids modifying the collection being iterated.
            for (ICommand command : description.getBuildSpec()) {
                if (StackAnalysisBuilder.STACK_ANALYSIS_BUILDER_ID.equals(command.getBuilderName())) {
                    commands.remove(command);
                }
            }
            description.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
            project.setDescription(description, null);
        } catch (CoreException e) {
            Activator.logError(e.getMessage(), e);
        }
    }

    /**
     * Returns false when reading the description fails, after logging the error.
     */
    private static boolean hasBuilder(IProject project) {
        try {
            for (ICommand command : project.getDescription().getBuildSpec()) {
                if (StackAnalysisBuilder.STACK_ANALYSIS_BUILDER_ID.equals(command.getBuilderName())) {
                    return true;
                }
            }
        } catch (CoreException e) {
            Activator.logError(e.getMessage(), e);
        }
        return false;
    }

}
