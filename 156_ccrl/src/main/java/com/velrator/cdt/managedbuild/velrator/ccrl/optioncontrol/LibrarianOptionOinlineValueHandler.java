/*
 * Decides which inline-level choices a librarian option may offer, based on the librarian's
 * optimization setting. handleValue and isDefaultValue do nothing and return false.
 * isEnumValueAppropriate resolves the current configuration, finds the librarian tool by
 * superclass id and reads its optimization selection. Any selection other than Olite allows every
 * inline level, while Olite allows only the depending, 1 and 0 levels.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class LibrarianOptionOinlineValueHandler implements IManagedOptionValueHandler {

    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
        int event) {
        // Do nothing
        return false;
    }

    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
        String extraArgument) {
        // Do nothing
        return false;
    }

    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
        String extraArgument, String enumValue) {
        // The incoming build object may be any object, so it is first resolved to its
        // configuration before the librarian tool is looked up there.
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
        ITool librarian =
            VelratorToolUtilities.getToolBySuperClassId(currentConfig,
                "com.velrator.cdt.managedbuild.velrator.ccrl.base.librarian");
        IOption optimizationOpt =
            librarian.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization");
        try {
            // The comparison ignores case; for example, a selection of Ospeed returns true at once
            // for every enumValue.
            if (!"com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization.Olite"
                .equalsIgnoreCase(optimizationOpt.getSelectedEnum())) {
                return true;
            }

            // The enum name passed in is mapped to its id, so the checks below compare ids rather
            // than display names.
            String oinlineLevelVal = option.getEnumeratedId(enumValue);
            // Under Olite, an id such as oinlineLevel.2 matches none of these three and falls
            // through to return false.
            if ("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.oinlineLevel.depending"
                .equalsIgnoreCase(oinlineLevelVal)
                || "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.oinlineLevel.1"
                    .equalsIgnoreCase(oinlineLevelVal)
                || "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.oinlineLevel.0"
                    .equalsIgnoreCase(oinlineLevelVal)) {
                return true;
            }
        }
        catch (BuildException e) {
            // When the optimization selection cannot be read, every inline value is treated as
            // appropriate, so the choice list is not emptied.
            CCRLMBPluginUtils.logException("Error when getting enum value of" + optimizationOpt + "option", e);
            return true;
        }
        // Reached only under Olite with an inline level outside the three allowed ids.
        return false;
    }
}
