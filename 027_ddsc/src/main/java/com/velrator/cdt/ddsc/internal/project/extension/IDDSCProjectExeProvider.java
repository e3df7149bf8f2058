package com.velrator.cdt.ddsc.internal.project.extension;

import org.eclipse.core.runtime.IPath;

/**
 * Implement this interface to provide the path to the project's executable file.
 *
 */
public interface IDDSCProjectExeProvider {
    /**
     * Supplies the executable path that goes with a project, as the exeFilePath given to
     * construct.
     */
    IPath getProjectExeFile();
}
