package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;

/**
 * This class is used to determine when the -control_flow_integrity option
 * should be displayed and/or enabled.
 */
public class LinkerCFIOptionApplicabilityCalculator extends AbstractCommonOptionVisibleFromV107ApplicabilityCalculator {

    public LinkerCFIOptionApplicabilityCalculator() {
        // Nothing to do
    }

    /**
     * Visibility from v1.07 comes from the base class; this adds only that library projects cannot
     * enable the option.
     */
    @Override
    protected boolean isEnableConditionSatisfied(IBuildObject configuration) {

        // If this option is being used in a library project, return false
        return !(CCRHUtilities.isLibraryProject(configuration));

    }
}
