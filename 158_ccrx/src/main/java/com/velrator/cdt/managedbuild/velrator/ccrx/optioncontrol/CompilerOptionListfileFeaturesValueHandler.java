/*
 * When the list-file features option is applied with its "all" choice, turns on the four show
 * options for source, conditionals, definitions and expansions. The handler reads the features
 * option from the holder by super-class id instead of using the option passed in, and it writes
 * the four options through the resource info of the configuration. Other events and other choices
 * change nothing.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;

public class CompilerOptionListfileFeaturesValueHandler implements IManagedOptionValueHandler {

    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
            int event) {

        if (event != IManagedOptionValueHandler.EVENT_APPLY) {
            return false; // event not intended for this manager
        }
        // Lookup is by super-class id on the holder, so the current value of the features option
        // is read whichever option fired the event.
        IOption listFileFeatureOpt = holder
                .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.listfileFeatures");
        try {
            String listFilevalue = listFileFeatureOpt.getSelectedEnum();
            // Any other choice leaves the four show options as they are; they are not reset to
            // false.
            if ("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.listfileFeatures.all".equalsIgnoreCase(listFilevalue)) {
                IOption sourceOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.showSource");
                IOption conditionOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.showConditionals");
                IOption denifitionOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.showDefinitions");
                IOption expandsionOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.showExpansions");

                // Writing through the resource info stores the values for the configuration or
                // resource the event came from.
                IResourceInfo resource = VelratorToolUtilities.getResourceInfoFromConfig(configuration);
                resource.setOption(holder, sourceOpt, true);

                resource.setOption(holder, conditionOpt, true);
                resource.setOption(holder, denifitionOpt, true);
                resource.setOption(holder, expandsionOpt, true);

            }
        } catch (BuildException e) {
            // A BuildException is logged; options already set before the failure stay set.
            CCRXMBPluginUtils.logException("", e);
        }

        // Every path returns false.
        return false;
    }

    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
        // No value is ever reported as the default.
        return false;
    }

    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument, String enumValue) {
        // Every enum value is accepted.
        return true;
    }

}
