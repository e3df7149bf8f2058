/*
 * Decides whether a librarian header-generation option is enabled. It is enabled only when library
 * generation is in use and the librarian's headAll option is set to header files individually. The
 * option is always shown and this calculator never puts it on the command line.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LibrarianOptionGenerateOptionHeadApplicationCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Returning false means the option's value never becomes a command argument by itself.
        return false;
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Outside library generation the option is disabled regardless of headAll.
        if(CCRLApplicationCalculatorUtilities.isLibGenUsed(configuration)) {
            IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
            IOption headAllOpt = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.librarian").getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.headAll");
            if(headAllOpt != null) {
                try {
                    String headAllValue = headAllOpt.getSelectedEnum();
                    // This is an exact, case-sensitive match; any other value, including null,
                    // disables the option.
                    return "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.headAll.headerFilesIndividually".equals(headAllValue);
                } catch (BuildException e) {
                    // A read failure is logged and the method falls through to disabled.
                    CCRLMBPluginUtils.logException("Error getting selected enum of " + headAllOpt + " option", e);
                }
            }
        }
        return false;
    }
}
