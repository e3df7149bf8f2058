package com.velrator.cdt.launch.dsf.addgdbserverargs.extension;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * An interface for extensions responsible for providing arguments for the GDB server start up.
 */
public interface IGdbServerArgsExtension {

    /**
     * Provides the arguments for the GDB server.
     *
     * @param config The launch configuration used for this operation.
     * @return The found arguments or null if none are available/allocated.
     * @throws CoreException in case parsing the launch configuration gets an exception.
     */
    public String getGdbServerArgs(ILaunchConfiguration config) throws CoreException;

}
