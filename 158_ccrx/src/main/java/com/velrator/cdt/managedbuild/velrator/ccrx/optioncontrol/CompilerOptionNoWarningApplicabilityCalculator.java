/*
 * Decides visibility and enablement of the compiler's no-warning option from the toolchain
 * version, v2.08 or later. Whenever the option is enabled during the command-line check, its text
 * is checked with a comma separator and a dash range indicator. The resulting text is stored for
 * callers to read back through getUpdatedContent.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionNoWarningApplicabilityCalculator implements IOptionApplicability {

    /**
     * Null until isOptionUsedInCommandLine runs with the option enabled; after that it holds the
     * result of the last check, or an empty string when that check returned FAIL.
     */
    private String updatedContent;
    private final String separator = ",";
    private final String rangeIndicator = "-";
    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        boolean isEnable = isOptionEnabled(configuration, holder, option);
        if(isEnable){
            String[] resultCheckValidity = 
                    VelratorCommonUtilities.checkDecContentValidity(option.getValue().toString(), this.separator, this.rangeIndicator,
                            option.getFieldEditorExtraArgument());

            // Element 0 holds the evaluation result and element 1 the text that is stored; only a
            // FAIL result discards it.
            this.updatedContent = (!resultCheckValidity[0].equals(VelratorCommonUtilities.EvaluationResult.FAIL.toString()))? resultCheckValidity[1] : "";  
        }
        // The return value depends only on enablement, so text that fails the check still reports
        // the option as used.
        return isEnable;
    }

    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.08") == 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isOptionVisible(configuration, holder, option);
    }
    
    public String getUpdatedContent() {
        return this.updatedContent;
    }
}
