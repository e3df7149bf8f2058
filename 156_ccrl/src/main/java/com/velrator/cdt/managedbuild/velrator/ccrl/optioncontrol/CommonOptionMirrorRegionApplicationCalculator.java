/*
 * Decides whether the mirror region option is enabled and used on the command line, based on two
 * other common options; the option is always visible. It is off when useDevOpt is checked or when
 * mirrorSource has its maa entry selected, and on otherwise.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CommonOptionMirrorRegionApplicationCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isOptionValid(configuration);
    }

    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isOptionValid(configuration);
    }

    /**
     * Both options are looked up by id in the given configuration before either check runs. The
     * device option is tested first, so with useDevOpt checked the mirrorSource selection is never
     * read. For example, useDevOpt unchecked and mirrorSource on any entry other than maa gives
     * true. A BuildException is logged and gives false.
     */
    private boolean isOptionValid(IBuildObject configuration) {
        IOption devOption = VelratorToolUtilities.getOptionById(configuration,
                "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.useDevOpt");

        IOption mirrorSection = VelratorToolUtilities.getOptionById(configuration,
                "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.mirrorSource");
        try {
            if (devOption.getBooleanValue()) {
                return false;
            }
            if ("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.mirrorSource.maa"
                    .equals(mirrorSection.getSelectedEnum())) {
                return false;
            }
            return true;           
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("", e);           
        }
        return false;
    }
}
