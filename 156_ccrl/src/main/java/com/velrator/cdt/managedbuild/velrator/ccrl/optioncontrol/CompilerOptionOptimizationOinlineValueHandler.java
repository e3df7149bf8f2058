/*
 * Handles values for an option whose enum ids are compared with the OinlineLevel entries. On the
 * apply event it asks the shared utility to mark the configuration for a library-generation
 * rebuild. It also restricts which inline levels may be picked. While the configuration's
 * optimization option is set to Olite, only the "nothing", "1" and "0" entries are offered; under
 * any other optimization level every entry is allowed.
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

public class CompilerOptionOptimizationOinlineValueHandler implements IManagedOptionValueHandler {

    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, //
            String extraArgument, int event) {
        // Only the apply event triggers the rebuild marking and reports the event as handled;
        // every other event returns false.
        if (event == IManagedOptionValueHandler.EVENT_APPLY) {
            CCRLApplicationCalculatorUtilities.setRebuildForLibGenWithApplyCompilerSettingOption(configuration);
            return true;
        }
        return false;
    }

    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
        // Returning false for every value means no value of this option is ever reported as the
        // default.
        return false;
    }

    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
            String enumValue) {
        // The optimization level is read from the configuration by its plain id, not from the
        // holder.
        IOption optimizationOption = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.optimization");
        try {
            // Any optimization level other than Olite places no limit on the inline level.
            if (!optimizationOption.getSelectedEnum().equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.optimization.Olite")) {
                return true;
            } else {
                // Under Olite the entry's id must be "nothing", "1" or "0". For example, the "2"
                // entry is rejected and so not offered.
                if (option.getEnumeratedId(enumValue).equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.OinlineLevel.nothing")
                        || option.getEnumeratedId(enumValue).equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.OinlineLevel.1")
                        || option.getEnumeratedId(enumValue).equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.OinlineLevel.0")) {
                    return true;
                }
                return false;
            }
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("Error when get enum value for option -Oinline_level", e);
            // If the optimization enum cannot be read, the entry is allowed rather than hidden.
            return true;
        }
    }

}
