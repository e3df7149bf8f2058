/*
 * Keeps the linker's noneLinkageOrderList option in step with the input list. On the apply event
 * it builds a CCRXLinkerOrderListValueSupportCalculator for the current configuration, asks it for
 * the link order and writes the result into the holder through config.setOption. Every other event
 * does nothing.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrx.utilities.CCRXLinkerOrderListValueSupportCalculator;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

public class LinkerOptionInputValueHandler implements IManagedOptionValueHandler{

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		switch(event) {
		case IManagedOptionValueHandler.EVENT_APPLY:
			IConfiguration config = VelratorToolUtilities.getCurrentConfig(configuration);
			
			CCRXLinkerOrderListValueSupportCalculator supportCalculator = new CCRXLinkerOrderListValueSupportCalculator(config, true); 
			IOption linkOrder = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.noneLinkageOrderList"); 
			try {
				// A BuildException from setOption is logged and the handler still finishes;
				// handleValue returns false in every case.
				config.setOption(holder, linkOrder, supportCalculator.getLinkOrder(config, linkOrder));
			} catch (BuildException e) {
				CCRXMBPluginUtils.logException("", e);
			}
			
		default:
			break;
		}
		
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
		// Both queries always answer false, so the option is never reported as holding its default
		// and no enum value is ever treated as appropriate.
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		return false;
	}

}
