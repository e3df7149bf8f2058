package com.velrator.cdt.ddsc.internal.project.idegeneric;

import org.eclipse.core.runtime.IPath;

/**
 * The configuration information of the project.
 *
 */
public interface IIdeProjectConfigInfo {

    /**
     * Gets the project path
     *
     * @return Project path
     */
    IPath getProjectLocation();

    /**
     * Gets the project name
     *
     * @return Project name
     */
    String getProjectName();

    /**
     * Gets the project configuration name.
     *
     * @return Config name
     */
    String getConfig();

    /**
     * Gets the path of project executable file.
     *
     * @return Path of project executable file.
     */
    IPath getExeLocation();
}
