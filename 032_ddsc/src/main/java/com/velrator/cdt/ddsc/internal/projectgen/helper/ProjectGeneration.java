/*
 * Runs project generation for one family id and FSP version by passing itself to a
 * DdscGenericProjectGenerator as the source of settings. It then keeps the project that generator
 * produced, so callers can fetch it after generate returns.
 */
package com.velrator.cdt.ddsc.internal.projectgen.helper;

import com.velrator.cdt.ddsc.internal.projectgen.BundleUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.projectgen.helper.IProjectGeneration;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * Helper class for DDSC project generation.
 */
public class ProjectGeneration extends AbstractProjectGeneration {

    /**
     * Set only by generate. It stays null until a run finishes without a CoreException, and a
     * failed run leaves the earlier value in place.
     */
    private IDDSCProject fGeneratedProject;

    /**
     * Constructor with specific familyId and FspVersion.
     *
     * @param familyId    supported familyId.
     * @param fspVersion   FspVersion.
     */
    public ProjectGeneration(String familyId, String fspVersion) {
        super(familyId, fspVersion);
    }

    /**
     * Get the IProjectGeneration for fsp.
     *
     * @param familyId      supported familyId
     * @param fspVersion         FspVersion
     * @return IProjectGeneration
     */
    public static IProjectGeneration forFsp(String familyId, String fspVersion) {
        return new ProjectGeneration(familyId, fspVersion);
    }

    @Override
    public IStatus generate(IProgressMonitor monitor) {
        IStatus status;
        try {
            DdscGenericProjectGenerator generator = new DdscGenericProjectGenerator(this);
            status = generator.doGenerate(monitor);
            fGeneratedProject = generator.getGeneratedProject();
        } catch (CoreException e) {
            BundleUtils.logException("Could not generate project", e);
            status = e.getStatus();
        }
        return status;
    }

    @Override
    public IStatus validate() {
        // Validation uses the generator's static check on this object, so no generator instance is
        // built.
        return DdscGenericProjectGenerator.validate(this);
    }

    @Override
    public IDDSCProject getGeneratedDdscProject() {
        return fGeneratedProject;
    }
}
