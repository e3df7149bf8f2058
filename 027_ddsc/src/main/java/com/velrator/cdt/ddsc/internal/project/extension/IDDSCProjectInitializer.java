package com.velrator.cdt.ddsc.internal.project.extension;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;

import org.eclipse.core.runtime.IPath;

/**
 * Implement this interface to initialize a new CDT project that will be used as a DDSC project.<br/>
 * The methods in this interface take the same parameters as the corresponding new CDT project creation fields.
 */
public interface IDDSCProjectInitializer {

    /**
     * TrustZone role of the new project: no partitioning, or the secure or non-secure side.
     */
    enum TzType {
        NONE,
        SECURE,
        NON_SECURE,
    }

    void setTzType(TzType tzType);

    /**
     * Meant for a non-secure project that relies on the bundle built by a secure project.
     */
    void setSecureBundlePath(IPath path);

    void setProjectName(String projectName);
    /**
     * Takes the parent directory that the project is created under, not the project directory
     * itself.
     */
    void setLocation(IPath parentPath);
    void setCppProject(boolean isCpp);
    void setBuildArtefactType(BuildArtefactType artefactType);
    void setCompilerType(CompilerType compiler);

    /**
     * Has a no-op default so implementations that do not care about the family type need not
     * override it.
     */
    default void setIdeProjectType(IdeProjectFamilyType projectType) {}
}
