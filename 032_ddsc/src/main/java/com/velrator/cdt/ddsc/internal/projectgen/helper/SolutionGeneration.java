/*
 * Generates an FSP solution for a device family by validating its settings first and handing
 * generation to the generic solution generator only when validation reports no error.
 */
package com.velrator.cdt.ddsc.internal.projectgen.helper;

import com.velrator.cdt.ddsc.projectgen.helper.ISolutionGeneration;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class SolutionGeneration extends AbstractSolutionGeneration {

    public SolutionGeneration(String familyId) {
        super(familyId, true);
    }

    public static ISolutionGeneration forFsp(String familyId) {
        return new SolutionGeneration(familyId);
    }

    @Override
    public IStatus generate(IProgressMonitor monitor) {
        IStatus status = validate();
        // An error status is returned and nothing is generated; warnings and information pass on
        // to generation.
        if (status.matches(IStatus.ERROR)) {
            return status;
        }

        return DdscGenericSolutionGenerator.generate(this, monitor);
    }
}
