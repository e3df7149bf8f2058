/*
 * Decides whether the hidden ignore-files MISRA entry goes on the compiler command line. It looks
 * up the ignoreFileMisra option by its ID and ignores the option passed in. It emits only when
 * that option's own applicability calculator reports it enabled and its merged string list is
 * non-empty. The entry itself is never shown or editable.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionIgnoreFileMisraCommandApplicabilityCalculator implements IOptionApplicability {

    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        IOption ignoreFileMisraOption = VelratorToolUtilities.getOptionById(configuration,
            "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.ignoreFileMisra");
        // If this configuration has no such option, there is nothing to emit.
        if (ignoreFileMisraOption == null) {
            return false;
        }

        IOptionApplicability calculator = ignoreFileMisraOption.getApplicabilityCalculator();
        boolean isEnabled = calculator.isOptionEnabled(configuration, holder, ignoreFileMisraOption);
        if (!isEnabled) {
            return false;
        }

        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
        // The list is merged with an empty separator, because only whether anything came back
        // matters here.
        String valueList = VelratorToolUtilities.mergeCommandForStringListOptions(currentConfig,
            ignoreFileMisraOption,
            "",
            true,
            true);

        if (valueList.isEmpty()) {
            return false;
        }

        return true;
    }

    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return false;
    }

    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return false;
    }
}
