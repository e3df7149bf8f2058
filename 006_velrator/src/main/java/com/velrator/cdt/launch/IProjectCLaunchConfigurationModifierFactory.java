/*
 * Declares a factory that builds launch configuration modifiers for a whole project.
 */
package com.velrator.cdt.launch;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Factory creates the modifiers
 * @see ICLaunchConfigurationModifier
 */
public interface IProjectCLaunchConfigurationModifierFactory {

    public abstract ICLaunchConfigurationModifier[] createModifiersForProject(IProject project) throws CoreException;

    /**
     * The default returns null, so implementers that do not override it give no modifier for a
     * single launch configuration.
     */
    public default @Nullable ICLaunchConfigurationModifier createModifierForLaunchConfig(ILaunchConfiguration launchConfig) throws CoreException
    {
        return null;
    }
}
