/*
 * Handles apply events on an assembler option. When the holder's specify-listfile enum selects the
 * ".all" value, it sets the three show options (condition, definitions, expansions) to true in the
 * configuration's resource info. handleValue returns false on every path. isDefaultValue always
 * reports false, and isEnumValueAppropriate accepts every enum value.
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

public class AssemblerOptionSpecifyListfileValueHandler implements IManagedOptionValueHandler{

    @SuppressWarnings("restriction")
    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument, int event) {
        // Only EVENT_APPLY leads to any change; other events return at once.
        if (event != IManagedOptionValueHandler.EVENT_APPLY) {
            return false;
        }

        IOption listFileOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.specifyListfile");
        String listFilevalue;
        try {
            listFilevalue = listFileOpt.getSelectedEnum();

            // The resource info is fetched before the enum check, so it is looked up on every
            // apply event.
            IResourceInfo resource = VelratorToolUtilities.getResourceInfoFromConfig(configuration);
            // Calling equals on the constant keeps a null selection safe; any value other than
            // ".all" leaves the show options as they are.
            if (!"com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.specifyListfile.all".equals(listFilevalue)) {
                return false;
            } else {
                IOption conditionOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.showCondition");
                IOption denifitionOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.showDefinitions");
                IOption expandsionOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.showExpansions");
                // The three options are set one after another, so a failure part way leaves the
                // earlier ones already set to true.
                resource.setOption(holder, conditionOpt, true);
                resource.setOption(holder, denifitionOpt, true);
                resource.setOption(holder, expandsionOpt, true);
            }
        } catch (BuildException e) {
            // A BuildException from reading the enum or setting an option is logged and not
            // rethrown.
            CCRXMBPluginUtils.logException("", e);
        }
        return false;
    }

    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument) {
        return false;
    }

    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder,
            IOption option, String extraArgument, String enumValue) {
        return true;
    }
}
