/*
 * Decides whether the misra 2004 command reaches the compiler; the option is always hidden and
 * disabled. isOptionUsedInCommandLine rejects the "no" choice of the MISRA check option, then
 * isMisra2004OptionValid requires that the version shows misra2004, that an enabled MISRA
 * sub-option has a non-blank value, and that the source is a non-cpp file built with CC89.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionMisra2004CommandApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        final IOption misraDisplayOpt = VelratorToolUtilities.getOptionById(configuration,
                "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC");
        try {
            if (misraDisplayOpt.getSelectedEnum()
                    .equals("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.no")) {
                // Only the "no" choice stops here; every other choice goes on to the validity
                // check.
                return false;
            }
        } catch (BuildException e) {
            CCRXMBPluginUtils.logException("", e);
            // An unreadable selection is logged and treated as not used.
            return false;
        }
        return isMisra2004OptionValid(configuration);
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return false;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return false;
    }

    private boolean isMisra2004OptionValid(IBuildObject configuration){
        boolean isValid = false;
        // When the version hides misra2004 the result stays false and no sub-option is read.
        if (!CCRXUtilities.isMisraVisibleByVersion(configuration,
                "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2004")) {
            isValid = false;
        } else {
            IOption misraSubOption = CCRXUtilities.getEnabledMisraSubOption(configuration, false);
            if (misraSubOption != null) {
                String subOptionValue =
                        CCRXUtilities.getEnabledMisraSubOptionValue(configuration, false).trim();
                // A value that is blank after trimming leaves isValid false.
                if (!VelratorToolUtilities.isStringNullOrEmpty(subOptionValue)
                        ) {
                    isValid = true;
                }
            }
            // Combined with &=, so a non-blank sub-option value still yields false for a cpp
            // source or without CC89; for example, value "1,2" on a cpp file gives false.
            isValid &= !CCRXApplicationCalculatorUtilities.isIndividualSourceFile("cpp",
                    configuration) && CCRXApplicationCalculatorUtilities.isCC89Selected(configuration);
        }
        return isValid;
    }
}
