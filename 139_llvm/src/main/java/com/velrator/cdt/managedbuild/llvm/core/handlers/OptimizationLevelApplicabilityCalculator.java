package com.velrator.cdt.managedbuild.llvm.core.handlers;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

/**
 * This class sets the applicability of an option. In this case, we are trying to only show
 * one response if an option is configuration-wide. On a per-resource basis, you may choose
 * other levels of optimization.
 *
 */
public class OptimizationLevelApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

    /* (non-Javadoc)
     * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionEnabled(
     *  org.eclipse.cdt.managedbuilder.core.IBuildObject,
     *  org.eclipse.cdt.managedbuilder.core.IHoldsOptions,
     *  org.eclipse.cdt.managedbuilder.core.IOption)
     */
    @Override
    public boolean isOptionEnabled(IBuildObject configuration,
            IHoldsOptions holder, IOption option) {
        // The option can only be edited per resource; at configuration level it shows but stays
        // disabled.
        return configuration instanceof IResourceInfo;
    }

    /* (non-Javadoc)
     * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionUsedInCommandLine(
     *  org.eclipse.cdt.managedbuilder.core.IBuildObject,
     *  org.eclipse.cdt.managedbuilder.core.IHoldsOptions,
     *  org.eclipse.cdt.managedbuilder.core.IOption)
     */
    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration,
            IHoldsOptions holder, IOption option) {
        // This option is never in the command line when we are looking at the configuration itself.
        // For a resource it is used only if its setting differs from the toolchain-wide level.
        if (!(configuration instanceof IResourceInfo)) {
            // At configuration level the toolchain-wide optimization option supplies the flag, so
            // this one is left out.
            return false;
        }
        IConfiguration currentConfig = this.getConfiguration(configuration);
        IToolChain toolchain = currentConfig.getToolChain();
        IOption optLevel = toolchain.getOptionBySuperClassId(
            "com.velrator.cdt.managedbuild.llvm.core.option.optimization.optimizationLevel"); //$NON-NLS-1$
        try {
            // Comparing selected enum ids means a resource that repeats the toolchain level emits
            // nothing extra.
            if (!option.getSelectedEnum().equals(optLevel.getSelectedEnum())) {
                return true;
            }
            return false;
        } catch (BuildException e) {
            LlvmPluginUtils.logException("Unable to find option", e);
        }
        // If either value cannot be read the option is kept on the command line rather than
        // dropped.
        return true;
    }

    /* (non-Javadoc)
     * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionVisible(
     *  org.eclipse.cdt.managedbuilder.core.IBuildObject,
     *  org.eclipse.cdt.managedbuilder.core.IHoldsOptions,
     *  org.eclipse.cdt.managedbuilder.core.IOption)
     */
    @Override
    public boolean isOptionVisible(IBuildObject configuration,
            IHoldsOptions holder, IOption option) {
        return true;
    }

}
