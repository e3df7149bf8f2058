/*
 * Decides whether the MISRA inter-module checking compiler option is shown, enabled and passed on
 * the command line. Visibility depends only on the toolchain version. Enablement also needs
 * MISRA-C 2012 to be selected with rules specified, and it is refused when the
 * individual-source-file check for cpp holds. Command-line use follows enablement.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionMisraInterModuleCheckingApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isOptionEnabled(configuration, holder, option);
    }
    
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // A result of 1 from compareToolchainVersionMatchOrLater means v3.01 or later; any other
        // result hides the option.
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v3.01") == 1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        boolean isMisraC2012 = VelratorMisraUtilities.isEnumElementSelected(holder,
                "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC",
                "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2012");
        // With any other MISRA selection, including no checking, the option is disabled.
        if(isMisraC2012) {
            // All three conditions must hold, and visibility is checked last, so an older
            // toolchain disables the option even when the rules are set.
            return CCRXUtilities.isMisraRuleSpecified(configuration, isMisraC2012)
                    && !CCRXApplicationCalculatorUtilities.isIndividualSourceFile("cpp", configuration)
                    && isOptionVisible(configuration, holder, option);
        }
        
        return false;      
    }

}
