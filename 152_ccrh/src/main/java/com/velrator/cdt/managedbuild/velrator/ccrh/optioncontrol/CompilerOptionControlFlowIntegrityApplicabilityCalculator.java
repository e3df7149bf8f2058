/*
 * Gives its abstract base the enable condition for a control flow integrity option. The option is
 * enabled only when the common tool's pic option is found and unchecked.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;

/**
 * Option applicability for compiler option "-Xcfi"
 */
public class CompilerOptionControlFlowIntegrityApplicabilityCalculator 
    extends AbstractCommonOptionVisibleFromV107ApplicabilityCalculator {
    
    @Override
    protected boolean isEnableConditionSatisfied(IBuildObject configuration)
    {
        try {
            // Finds the option by the common tool's superclass id together with the option id.
            IOption optPic = CCRHUtilities.getOptionByToolIdAndOptionId(configuration,
                    "com.velrator.cdt.managedbuild.velrator.ccrh.base.common",
                    "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.pic");
            // A missing option gives false, the same result as a checked one.
            if (optPic != null && !optPic.getBooleanValue())
            {
                return true;
            }
        } catch (Exception e) {
            // Any exception is logged and control falls through to false, so the option stays
            // disabled on error.
            String errorString = "Error checking whether value of -pic/-pirod option is unchecked or not";
            CCRHMBPluginUtils.logException(errorString, e);
        }
        return false;
    }
}
