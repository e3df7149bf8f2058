package com.velrator.cdt.managedbuild.gcc.core.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.management.LinkerLinkOrderValueInitializer;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * The class to define LinkageOrderListApplicabilityCalculator to be used as ApplicabilityCalculator.
 *
 */
@SuppressWarnings("restriction")
public class LinkageOrderListApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {
	/**
	 * Per-instance scratch state filled by getChangedList and read right after in getLinkOrder, so
	 * concurrent calls on one instance would interfere.
	 */
	private Set<String> addedValue;
	private Set<String> removedValue;
	
	/**
	 * This method is invoked from the GUI to determine whether this option should be used in command line,
	 * based on the settings of other options.
	 * @param configuration
	 * @param holder
	 * @param option
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = getConfiguration(configuration);
		IOption gnuLinkOrderUsedOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.common.linkOrderUsed");
		try {
			// Reading command-line use also rewrites the stored link order, which keeps the option
			// in step with the current item list.
			currentConfig.setOption(holder, option, getLinkOrder(currentConfig, option));
			if (gnuLinkOrderUsedOpt != null && !gnuLinkOrderUsedOpt.getBooleanValue()) {
				return false;
			}
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option", e);
		}
		return true;
	}
	
	/**
	 * This method is invoked from the GUI to determine whether this option should be visible,
	 * based on the settings of other options.
	 * @param configuration
	 * @param holder
	 * @param option
	 */
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}
	

	/**
	 * This method is invoked from the GUI to determine whether this option should be enabled, based on the
	 * settings of other options.
	 * @param configuration
	 * @param holder
	 * @param option
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = getConfiguration(configuration);
		IOption ldCmdFileOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.other.commandFileOverride");
		IOption gnuLinkOrderUsedOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.common.linkOrderUsed");
		try {
			currentConfig.setOption(holder, option, getLinkOrder(currentConfig, option));
			// The selected enum id ends in "allOptions", which other calculators look for too.
			if ((ldCmdFileOption != null && ldCmdFileOption.getSelectedEnum().contains("allOptions"))
					|| (gnuLinkOrderUsedOpt != null && !gnuLinkOrderUsedOpt.getBooleanValue())) {
				return false;
			}
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option", e);
		}
		return true;
	}	
	
	
	/**
	 * Returns Linker Linkage Order (linker.common.linkorder) list.
	 * @param currentConfig
	 *            of the current configuration
	 * @param option
	 *            of IOption
	 * @return String array of linker's Linkage Order
	 * @throws BuildException
	 *             the exception if Linkage Order value is fail to retrieve.
	 */
	protected String[] getLinkOrder(IConfiguration currentConfig, IOption option) throws BuildException {
		try {
			final LinkerLinkOrderValueInitializer linkOrderInit = new LinkerLinkOrderValueInitializer(currentConfig);
			// LinkedHashSet keeps the user's order and drops duplicate entries.
			final Set<String> optionList = new LinkedHashSet<>(Arrays.asList(option.getStringListValue()));
			final Set<String> actualList = new LinkedHashSet<>(linkOrderInit.getLinkOrderItems());
			// An empty list, or one whose first entry is empty, is replaced by the computed item
			// list.
			if (!optionList.isEmpty() && (!optionList.toArray()[0].toString().isEmpty())) {
				final int changeEvent = getChangedList(optionList, actualList);
				switch (changeEvent) {
				case 2:
					// item replacement
					final String removed = removedValue.toArray()[0].toString();
					final String added = addedValue.toArray()[0].toString();
					optionList.add(added);
					optionList.remove(removed);
					break;
				default:
					// Additions go to the end and removals are dropped; the user's order of the
					// remaining items is kept.
					optionList.addAll(addedValue);
					optionList.removeAll(removedValue);
					break;
				}
			} else {
				optionList.clear();
				optionList.addAll(actualList);
			}
			return optionList.toArray(new String[optionList.size()]);
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option", e);
			return new String[0];
		}
	}
	
	/**
	 * Compare values of two List and find out changed items
	 * @param optionList
	 *            of option linkage order list
	 * @param actualList
	 *            of actual linkage order list
	 * @return integer representing type of difference between two lists
	 */
	private int getChangedList(Set<String> optionList, Set<String> actualList) {
		// The sets hold the symmetric difference: added is in actual but not the option, removed
		// is in the option but not actual.
		addedValue = new LinkedHashSet<>();
		removedValue = new LinkedHashSet<>();
		addedValue.addAll(actualList);
		removedValue.addAll(optionList);
		removedValue.removeAll(actualList);
		addedValue.removeAll(optionList);
		// Return codes: 0 added, 1 removed, 2 one-for-one replaced, 3 anything else. Only 2 is
		// treated specially by the caller.
		if (actualList.size() > optionList.size() && !addedValue.isEmpty()) {
			return 0; // item added
		} else if (actualList.size() < optionList.size() && !removedValue.isEmpty()) {
			return 1; // item removed
		} else if (addedValue.size() == removedValue.size() && addedValue.size() == 1) {
			return 2; // item replaced
		}
		return 3; // order changed
	}
}
