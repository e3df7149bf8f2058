/*
 * Controls a numeric loop-count option that only takes effect when the loop option selects its
 * defineVal choice. Each command-line check also normalizes the stored string, writing a default
 * when it is empty or trimming surrounding whitespace, before reporting whether the option
 * applies. The same availability test drives whether the option is enabled, while it always stays
 * visible.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;

public class CompilerOptionLoopNumApplicabilityCalculator implements IOptionApplicability {

    /**
     * Written back when the stored value is null or empty.
     */
    private static final String DEFAULT_VALUE = "2";


    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        try {
            IResourceInfo config = VelratorToolUtilities.getResourceInfoFromConfig(configuration);
            // This check writes the option as a side effect; for example, " 4 " is stored as "4"
            // and an empty value as "2".
            if (VelratorToolUtilities.isStringNullOrEmpty(option.getStringValue())) {
                config.setOption(holder, option, DEFAULT_VALUE);
            } else {
                // to remove extra white spaces
                config.setOption(holder, option, option.getStringValue().trim());
            }
            // The value is normalized even when the option then turns out not to be used.
            return isOptionAvailable(configuration);
        } catch (Exception e) {
            // Any failure is logged and the option is left off the command line.
            CCRXMBPluginUtils.logException("", e);
        }
        return false;
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isOptionAvailable(configuration);
    }

    /**
     * Compares the loop option's selected enum with the defineVal id, ignoring case; a missing
     * option or enum ends in a caught exception, which is logged and counts as unavailable.
     */
    private boolean isOptionAvailable(IBuildObject configuration) {
        try {
            IOption loopOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.loop");
            String loopEnum = loopOpt.getSelectedEnum();
            return loopEnum
                    .equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.loop.defineVal");
        } catch (Exception e) {
            CCRXMBPluginUtils.logException("", e);
        }
        return false;
    }
}
