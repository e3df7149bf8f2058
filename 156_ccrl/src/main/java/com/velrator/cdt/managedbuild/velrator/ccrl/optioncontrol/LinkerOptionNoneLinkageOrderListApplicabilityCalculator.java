/*
 * Handles the link-order list option. The option is never emitted through this calculator and is
 * enabled only while the changeLinkOrder option is checked. Each visibility query has a side
 * effect: it recomputes the link order with CCRLLinkerOrderListValueSupportCalculator and writes
 * it back into the option before reporting visible.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.utilities.CCRLLinkerOrderListValueSupportCalculator;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkerOptionNoneLinkageOrderListApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Command-line text for this option is not produced through applicability.
        return false;
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
        try {
            CCRLLinkerOrderListValueSupportCalculator supportCalculator = new CCRLLinkerOrderListValueSupportCalculator(currentConfig, true);
            // Writes the recomputed order into the option on every visibility query; a
            // BuildException is logged and visibility is still reported as true.
            currentConfig.setOption(holder, option, supportCalculator.getLinkOrder(currentConfig, option));
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("", e);
        }
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
        // Looks up changeLinkOrder on the current configuration, not on the passed build object.
        return isUsedLinkOrder(currentConfig);
    }

    // get "change link order" option value
    protected boolean isUsedLinkOrder(IBuildObject config){
        boolean enable = false;
        IOption usedLinkOrder;

        // Only the value read is inside the try. A null lookup result throws a
        // NullPointerException there, which is caught and leaves enable false.
        usedLinkOrder = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeLinkOrder");

        try {
            enable = usedLinkOrder.getBooleanValue();
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
        }
        return enable;
    }
}
