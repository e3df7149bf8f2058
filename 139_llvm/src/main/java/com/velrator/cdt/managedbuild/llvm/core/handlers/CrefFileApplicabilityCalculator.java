/*
 * Makes one linker option follow the generate-map-file option while keeping it greyed out. Each
 * enabled check copies the map option's boolean into this option through ManagedBuildManager and
 * then reports the option disabled. The user cannot edit it, but it still reaches the command
 * line, because usage and visibility are always true.
 */
package com.velrator.cdt.managedbuild.llvm.core.handlers;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

public class CrefFileApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        IConfiguration currentConfig = getConfiguration(configuration);
        IOption mapOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.linker.other.generateMapFile");
        try {
            // Writing during the enabled check brings the value back in step each time it is
            // queried. A BuildException is only logged, and the previous value stays.
            ManagedBuildManager.setOption(currentConfig, holder, option, mapOption.getBooleanValue());
        } catch (BuildException e) {
            LlvmPluginUtils.logException("Unable to find option", e);
        }
        // False is returned in every case, including after a failed write, so the option is never
        // editable.
        return false;
    }

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Nothing to implement
        return true;
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

}
