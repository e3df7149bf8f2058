/*
 * Declares a factory that reports whether it applies to a launch configuration and builds a
 * modifier around a working copy.
 */
package com.velrator.cdt.launch;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * Factory creates the modifiers
 * @see ICLaunchConfigurationModifier
 */
public interface ICLaunchConfigurationModifierFactory {

    public boolean isApplicable(ILaunchConfiguration configuration);
    public ICLaunchConfigurationModifier create(ILaunchConfigurationWorkingCopy configuration);
}
