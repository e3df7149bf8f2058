/*
 * Manages the linker link-order list option, which is never passed directly on the command line.
 * Each visibility query rewrites the option's value with a link order computed by
 * CCRXLinkerOrderListValueSupportCalculator and then reports the option as visible. The option is
 * enabled only when useCustomLinkageOrder is checked and no subcommand file is used.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrx.utilities.CCRXLinkerOrderListValueSupportCalculator;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Linker option none linkage order list
 * Linker option applicability calculator
 */
public class LinkerOptionNoneLinkageOrderListApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option){
		// The list is never written to the command line by this calculator, whatever its value or
		// enabled state.
		return false;
	}

	/*
	 * Refreshes the option with the current link order before it is shown.
	 */
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration config = VelratorToolUtilities.getCurrentConfig(configuration);
		CCRXLinkerOrderListValueSupportCalculator supportCalculator = new CCRXLinkerOrderListValueSupportCalculator(config,true);
		try {
			// This write to the configuration happens on every visibility query, not only when
			// settings change.
			config.setOption(holder, option, supportCalculator.getLinkOrder(config, option));
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		// The option is reported visible even when storing the computed order fails.
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration config = VelratorToolUtilities.getCurrentConfig(configuration);
		// The custom-order flag is read from the holder rather than looked up through the
		// configuration.
		IOption customOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.useCustomLinkageOrder"); //$NON-NLS-1$
		try {
			// Both the custom-order flag and the absence of a subcommand file are required.
			if(customOption.getBooleanValue())
				if(CCRXApplicationCalculatorUtilities.isNotSubCommandFile(config))
					return true;
			return false;
		} catch (BuildException e) {
			// A failed flag read is logged and the option is disabled.
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return false;
	}
}
