package com.velrator.cdt.ddsc.internal.project.constructor;

import com.velrator.cdt.ddsc.project.IDDSCProject;

import org.eclipse.core.runtime.IPath;

/**
 * Interface for constructing a DDSC project from a given configuration file.
 *
 */
public interface IDdscExistingProjectConstructor {

    /**
     * May return null, for example from the factory when no delegate is available.
     */
    IDDSCProject construct(IPath cfgFilePath, IPath exeFilePath);

}
