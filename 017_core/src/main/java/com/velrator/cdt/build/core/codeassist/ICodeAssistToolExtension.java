package com.velrator.cdt.build.core.codeassist;

import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Interface abstracting an <i>com.velrator.cdt.build.core.codeAssistTool</i> extension.
 *
 */
public interface ICodeAssistToolExtension {
    /**
     * Get the id of the extension
     */
    String getId();

    /**
     * Get the displayed name of the extension
     */
    String getDisplayName();

    /**
     * Get the id of the category this provider belongs to.
     */
    @Nullable
    String getCategoryId();

    /**
     * Return an object that provide the provider object for the extension.
     */
    ICodeAssistTool getTool();

    /**
     * Get the project types that this tool extension supports
     */
    Set<String> getProjectTypes();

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
     * Check to see if this tool is active in a given project
     *
     * @return true if this tool is active in the project
     */
    default boolean isActiveOnProject(IProject project) {
        // Extensions report inactive unless they override this.
        return false;
    }

    /**
     * Determines whether or not this is a test tool. Test tools are not shown on the Preferences code assist page, but a
     * programmer can still get the tool using its ID directly.
     *
     * @return true if this is a test tool
     */
    default boolean isTestTool() {
        // Ordinary tools are listed on the preferences page; only overriding this hides them.
        return false;
    }
}
