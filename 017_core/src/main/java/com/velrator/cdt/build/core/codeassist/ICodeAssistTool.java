package com.velrator.cdt.build.core.codeassist;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Contract a code assist tool implements to report support, tool relationships and project setup.
 */
public interface ICodeAssistTool {
    /**
     * Determine if a given tool is supported (not blocked)
     *
     * @param projectType
     *            The project type
     * @param device
     *            The device
     * @param attributes
     *            The project/targets recipe attributes
     *
     * @return status detailing why tool is not supported, OK status if supported
     */
    IStatus isSupported(ICodeAssistProjectType projectType, String device, Map<String, Object> attributes);

    /**
     * Get a list of the other ids
     * @param projectType The type of project that is being created
     * @param device The device selected for the project
     * @param attributes The attributes of the project
     * @return Ids of other tools that are compatible with the current one
     */
    Set<String> getCompatibleTools(ICodeAssistProjectType projectType, String device,
            Map<String, Object> attributes);

    /**
     * Create a project setup runner for settting up a given code assist tool
     *
     * @param project
     *            The project being set up
     *
     * @return Runner that will set up the tool for the code completion
     */
    ICodeAssistToolSetupRunner createSetupRunner(IProject project, ICodeAssistProjectType projectType,
            String device, Map<String, Object> attributes) throws CoreException;

    /**
     * Determine if this tool is active on a given project
     */
    default boolean isActiveOnProject(IProject project) {
        // Tools that cannot detect their own presence report inactive by default.
        return false;
    }

    /**
     * Determine if the code assists tool skips source generation
     *
     * @param projectType
     *            Generating project type
     * @param attributes
     *            Project context attributes
     *
     * @return true if the source generation should be skipped
     */
    default boolean skipSourceGeneration(ICodeAssistProjectType projectType, Map<String, Object> attributes) {
        // By default a tool lets normal source generation run.
        return false;
    }

    /**
     * Gets the path relative to the current source generation base directory to use as the generated source folder.
     * <br/>
     * <i>Default behaviour</i>: Common path
     *
     * @param projectType
     *            Generating project type
     * @param attributes
     *            Project context attributes
     *
     * @return {@link IPath} relative to current base directory or <code>null</code> to use default path (see
     *         default behaviour in method description)
     */
    default @Nullable IPath getOverrideGeneratedSourceDirectory(ICodeAssistProjectType projectType,
            Map<String, Object> attributes) {
        // Null tells the caller to keep the common generated source path.
        return null;
    }

    /**
     * Get an optional filter used to control what PG files are generated
     *
     * @param projectType
     *            Generating project type
     * @param attributes
     *            Project context attributes
     *
     * @return filter or <code>null</code>
     */
    default @Nullable ICodeAssistPgFileFilter getPgFileFilter(ICodeAssistProjectType projectType,
            Map<String, Object> attributes) {
        // Null means no PG files are filtered out.
        return null;
    }

    /**
     * Get the tools that this tool REQUIRES as part of its configuration.
     *
     * @param projectType
     *            Generating project type
     * @param attributes
     *            Project context attributes
     */
    default Set<String> getRequiredTools(ICodeAssistProjectType projectType, String device,
            Map<String, Object> attributes) {
        // A fresh mutable set each call, so callers may add to it without affecting other calls.
        return new HashSet<String>(0);
    }

    /**
     * Get all tools that must not be active at the same time as this one
     *
     * @param projectType
     *            Generating project type
     * @param attributes
     *            Project context attributes
     */
    default Set<String> getBlockingTools(ICodeAssistProjectType projectType, String device,
            Map<String, Object> attributes) {
        // A fresh empty set each call means no tool is blocked by default.
        return new HashSet<String>(0);
    }

    /**
     * Get if this tool should be the default one to use
     *
     * @param projectType
     *            Generating project type
     * @param attributes
     *            Project context attributes
     * @return true if this tool should be the default
     */
    default boolean isDefault(ICodeAssistProjectType projectType, String device,
            Map<String, Object> attributes) {
        // A tool is not the default unless it overrides this.
        return false;
    }
}
