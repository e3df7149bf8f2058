/*
 * When settings are applied, recomputes the linker's link-order list option and writes the result
 * back to the same holder. A CCRLLinkerOrderListValueSupportCalculator is built for the current
 * configuration and given the existing list option to derive the new order. Other events are
 * ignored. The handler also reports every value as non-default and every enum value as acceptable.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.common;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.utilities.CCRLLinkerOrderListValueSupportCalculator;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

public class BaseOptionUpdateLinkOrderValueHandler implements IManagedOptionValueHandler {

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		// Only EVENT_APPLY triggers the recompute; every other event falls straight through to the
		// return.
		if (event == IManagedOptionValueHandler.EVENT_APPLY) {
			IConfiguration config = VelratorToolUtilities.getCurrentConfig(configuration);
			IOption linkOrder = holder.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.noneLinkageOrderList");

			try {
				CCRLLinkerOrderListValueSupportCalculator supportCalculator = new CCRLLinkerOrderListValueSupportCalculator(
						config, true);
				// The new value is stored through the configuration, so it is kept with the
				// holder's settings.
				config.setOption(holder, linkOrder, supportCalculator.getLinkOrder(config, linkOrder));
			} catch (BuildException e) {
				CCRLMBPluginUtils.logException("", e);
			}
		}
		// False is returned even after a successful update, so the framework does not treat the
		// event as consumed here.
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		// Always false, so no value is ever reported as the default.
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			String enumValue) {
		return true;
	}

}
