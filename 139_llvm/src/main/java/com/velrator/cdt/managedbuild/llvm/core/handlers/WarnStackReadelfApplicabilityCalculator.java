/*
 * Applicability calculator that, whenever it is asked whether its option is enabled, copies the
 * toolchain's warn stack size boolean into that option through ManagedBuildManager. It then
 * reports the option as disabled, so the option's value follows the toolchain setting. The two
 * other queries return true unconditionally.
 */
package com.velrator.cdt.managedbuild.llvm.core.handlers;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

/**
 * Keeps the readelf stack option in step with the warn stack size option of the toolchain.
 * The option itself is never editable by the user.
 */
public class WarnStackReadelfApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        IConfiguration currentConfig = this.getConfiguration(configuration);
        IToolChain toolchain = currentConfig.getToolChain();
        // The toolchain option is looked up by its superclass ID on each call, so the copied value
        // reflects the current toolchain setting.
        IOption warnStack = toolchain.getOptionBySuperClassId(
            "com.velrator.cdt.managedbuild.llvm.core.option.debug.warnStackSize"); //$NON-NLS-1$
        try {
            // Both branches write the same boolean the toolchain option holds. A BuildException
            // from reading it or from setting it is only logged.
            if (warnStack.getBooleanValue()) {
                ManagedBuildManager.setOption(currentConfig, holder, option, true);
            } else {
                ManagedBuildManager.setOption(currentConfig, holder, option, false);
            }
        } catch (BuildException e) {
            LlvmPluginUtils.logException("Unable to find option", e);
        }
        // False is returned in every case, including after a logged failure, so the option never
        // becomes editable.
        return false;
    }

}
