/*
 * Recomputes the linker's linkage order list whenever an option using this handler is applied, and
 * writes the new list back into the current configuration. Only EVENT_APPLY triggers this; every
 * other event does nothing. The handler never reports the value as handled by itself or as a
 * default value, and it accepts every enum value.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.common;

import com.velrator.cdt.managedbuild.velrator.ccrh.utilities.CCRHLinkerOrderListValueSupportCalculator;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

public class BaseOptionUpdateLinkOrderValueHandler implements IManagedOptionValueHandler {

	public BaseOptionUpdateLinkOrderValueHandler() {

	}

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {

		if (IManagedOptionValueHandler.EVENT_APPLY == event) {
			updateLinkageOrderList(configuration);
		}
		// Returning false leaves normal value handling to the build system, even after the order
		// list has been updated.
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		return true;
	}

	/**
	 * Builds a link-order calculator for the current configuration with its flag set to true. It
	 * then finds the linker tool and its linkageOrderList option by their base superclass ids.
	 */
	protected void updateLinkageOrderList(IBuildObject configuration) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		CCRHLinkerOrderListValueSupportCalculator supportCalculator = new CCRHLinkerOrderListValueSupportCalculator(
				currentConfig, true);

		ITool linkerTool = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrh.base.linker"); //$NON-NLS-1$
		IOption linkageOrderListOpt = linkerTool
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.linkageOrderList"); //$NON-NLS-1$

		// The computed order is stored through ManagedBuildManager, so it lands in the same
		// configuration the calculator read from.
		ManagedBuildManager.setOption(currentConfig, linkerTool, linkageOrderListOpt,
				supportCalculator.getLinkOrder(currentConfig, linkageOrderListOpt));
	}

}
