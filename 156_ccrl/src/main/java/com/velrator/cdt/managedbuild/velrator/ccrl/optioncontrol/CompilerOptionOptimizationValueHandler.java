/*
 * Handles values of the optimization option. On the apply event it marks the configuration for a
 * library-generation rebuild through the shared utility. When choosing enum entries, it hides only
 * the Olite entry, and only when the toolchain version helper returns 0 for "v1.12". The default
 * check always reports false.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

public class CompilerOptionOptimizationValueHandler implements IManagedOptionValueHandler {

    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, //
            String extraArgument, int event) {
        // Any event other than apply is left unhandled and returns false.
        if (event == IManagedOptionValueHandler.EVENT_APPLY) {
            CCRLApplicationCalculatorUtilities.setRebuildForLibGenWithApplyCompilerSettingOption(configuration);
            return true;
        }
        return false;
    }

    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
        return false;
    }

    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
            String enumValue) {
        try {
            // An entry is refused only when both conditions hold: the version result is exactly 0,
            // and the entry's id equals the Olite id, compared with case. With any other version
            // result, Olite is offered like every other entry.
            return !((VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, //
                    "v1.12") == 0)
                    && "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.optimization.Olite".equals(option.getEnumeratedId(enumValue)));
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("Error when get enum value for option -O", e);
            // When the enum id cannot be resolved, the entry is kept as allowed.
            return true;
        }
    }

}
