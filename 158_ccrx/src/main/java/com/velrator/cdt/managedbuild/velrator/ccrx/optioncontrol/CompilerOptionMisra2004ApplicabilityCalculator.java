/*
 * Decides whether the misra2004Rule option goes on the command line; the option is always hidden
 * and disabled in the UI. It is used only when every condition holds: the option's base id
 * matches, the MISRA check option selects misra2004, the toolchain version shows misra2004, the
 * source is not an individual cpp file, and the CC89 language is selected.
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

public class CompilerOptionMisra2004ApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // These three checks short-circuit, so the version check runs only when the base id and
        // the MISRA selection both match.
        boolean result = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule".equalsIgnoreCase(option.getBaseId())
                && checkMisra2004Selected(configuration)
                && CCRXUtilities.isMisraVisibleByVersion(configuration,
                        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2004");
        // Applied with &=, so a true result also needs a non-cpp source and the CC89 language; for
        // example, a cpp file gives false whatever the MISRA selection.
        result &= !CCRXApplicationCalculatorUtilities.isIndividualSourceFile("cpp", configuration)
                && CCRXApplicationCalculatorUtilities.isCC89Selected(configuration);
        return result;
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Never shown in the UI.
        return false;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return false;
    }

    /**
     * A missing option gives false; the enum is compared case-sensitively, unlike the base id
     * check above.
     */
    private boolean checkMisra2004Selected(IBuildObject configuration) {
        final IOption checkSourceMisraCOption = VelratorToolUtilities.getOptionById(configuration,
                "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC");
        try {
            if (checkSourceMisraCOption != null
                    && checkSourceMisraCOption.getSelectedEnum()
                            .equals("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2004")) {
                return true;
            }
        } catch (BuildException e) {
            // A BuildException is logged and counts as not selected.
            CCRXMBPluginUtils.logException("", e);
        }
        return false;
    }
}
