/*
 * Each time the framework asks whether the link-order option is used or enabled, the option's
 * value is rewritten by reconciling it with the link-order items the initializer computes for the
 * configuration. The answer comes from the useCustomLinkage boolean option. It is true when that
 * option is missing or when a BuildException or IOException is logged. getLinkOrder calls
 * getChangedList, which fills the addedValue and removedValue fields that getLinkOrder reads right
 * afterwards, so these two calls must stay in that order on the same instance.
 */
package com.velrator.cdt.managedbuild.gcc.rz.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.core.handlers.management.LinkerLinkOrderValueInitializer;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkageOrderListApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

    /**
     * Items in the initializer's list but not in the option value; rebuilt by every getChangedList
     * call.
     */
    private Set<String> addedValue;
    /**
     * Items in the option value but not in the initializer's list; rebuilt together with
     * addedValue.
     */
    private Set<String> removedValue;

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        IConfiguration currentConfig = getConfiguration(configuration);
        IOption gnuLinkOrderUsedOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.option.useCustomLinkage");

        try {
            // The option is rewritten before the flag is read, so asking about applicability also
            // refreshes the stored link order.
            currentConfig.setOption(holder, option, getLinkOrder(currentConfig, option));
            if (gnuLinkOrderUsedOpt == null) {
                return true;
            } else {
                return gnuLinkOrderUsedOpt.getBooleanValue();
            }
        } catch (BuildException e) {
            RGccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
        } catch (IOException e) {
            RGccMBPluginUtils.logException("I/O exception", e); //$NON-NLS-1$
        }

        return true;
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

    /**
     * Same steps as isOptionUsedInCommandLine, so asking whether the option is enabled also
     * refreshes its stored value.
     */
    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        IConfiguration currentConfig = getConfiguration(configuration);
        IOption gnuLinkOrderUsedOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.option.useCustomLinkage");

        try {
            currentConfig.setOption(holder, option, getLinkOrder(currentConfig, option));
            if (gnuLinkOrderUsedOpt == null) {
                return true;
            } else {
                return gnuLinkOrderUsedOpt.getBooleanValue();
            }
        } catch (BuildException e) {
            RGccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
        } catch (IOException e) {
            RGccMBPluginUtils.logException("I/O exception", e); //$NON-NLS-1$
        }

        return true;
    }

    /**
     * New items go to the end and items gone from the project are dropped; the user's order of the
     * rest is kept. Only an empty list, or one whose first entry is blank, is replaced by the
     * initializer's items.
     */
    protected String[] getLinkOrder(IConfiguration currentConfig, IOption option) throws BuildException, IOException {
        try {
            LinkerLinkOrderValueInitializer linkOrderInit = new LinkerLinkOrderValueInitializer(currentConfig);
            // LinkedHashSet keeps the user's order and drops duplicate entries.
            Set<String> optionList = new LinkedHashSet<String>(Arrays.asList(option.getStringListValue()));
            Set<String> actualList = new LinkedHashSet<String>(linkOrderInit.getLinkOrderItems());
            if (optionList.isEmpty() == false && !optionList.toArray()[0].toString().isEmpty()) {
                int changeEvent = getChangedList(optionList, actualList);
                // For a single swap, the added item is appended at the end rather than placed
                // where the removed one was. For example, option [a,b,c] with actual [a,x,c]
                // becomes [a,c,x].
                if (changeEvent == 2) {
                    String removed = removedValue.toArray()[0].toString();
                    String added = addedValue.toArray()[0].toString();
                    optionList.add(added);
                    optionList.remove(removed);
                } else {
                    // Otherwise the whole differences are applied: option [b,a] with actual
                    // [a,b,c] becomes [b,a,c], and option [a,b,c] with actual [a,c] becomes [a,c].
                    optionList.addAll(addedValue);
                    optionList.removeAll(removedValue);
                }
            } else {
                optionList.clear();
                optionList.addAll(actualList);
            }
            return optionList.toArray(new String[optionList.size()]);
        } catch (BuildException e) {
            RGccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
        }

        // Reached only when BuildException is caught here; an IOException goes to the caller
        // instead.
        return new String[0];
    }

    /**
     * Returns 0 when the actual list is longer and has new items, and 1 when it is shorter and
     * items are gone. It returns 2 for exactly one swap, and 3 otherwise, including no change.
     * Example: option [a,b] with actual [a,c] gives added {c}, removed {b}, equal sizes, so 2.
     */
    private int getChangedList(Set<String> optionList, Set<String> actualList) {

        addedValue = new LinkedHashSet<String>();
        removedValue = new LinkedHashSet<String>();
        addedValue.addAll(actualList);
        removedValue.addAll(optionList);

        removedValue.removeAll(actualList);
        addedValue.removeAll(optionList);

        if (actualList.size() > optionList.size() && !addedValue.isEmpty()) {
            return 0;
        }

        if (actualList.size() < optionList.size() && !removedValue.isEmpty()) {
            return 1;
        }

        if (addedValue.size() == removedValue.size() && addedValue.size() == 1) {
            return 2;
        }

        return 3;
    }

}
