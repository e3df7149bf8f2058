/*
 * Declares lookup of a launch configuration factory by type ID, possibly returning null.
 */
package com.velrator.cdt.launch;

import org.eclipse.jdt.annotation.Nullable;

public interface ICLaunchConfigurationFactoryManager {

    public @Nullable ICLaunchConfigurationFactory getFactory(String configType);
}
