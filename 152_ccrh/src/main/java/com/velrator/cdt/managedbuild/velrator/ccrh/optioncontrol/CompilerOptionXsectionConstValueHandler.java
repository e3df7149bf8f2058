/*
 * Filters the choices offered for the -Xsection=const enumerated option by the pic boolean option.
 * zconst and zconst23 are offered only when pic is off. pcconst16 and pcconst23 are offered only
 * when pic is on. Every other choice is always offered. The value-handling and default-value hooks
 * do nothing and return false.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

public class CompilerOptionXsectionConstValueHandler implements IManagedOptionValueHandler {

	/**
	 * Returning false reports that the value is not handled here.
	 */
	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
		// Never reports the current value as the default.
		return false;
	}

	/**
	 * Called for each candidate value. The value is mapped to its enumerated id first, so the
	 * comparisons below match ids rather than display names.
	 */
	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {

		try {
			String enumId = option.getEnumeratedId(enumValue);

			if ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xsection.const.zconst".equals(enumId)
					|| "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xsection.const.zconst23"
							.equals(enumId)) {

				// The zconst choices exclude pic: with pic checked, they are hidden.
				IOption pirodOption = VelratorToolUtilities.getOptionById(configuration, 
						"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.pic");
				
				return !pirodOption.getBooleanValue();
				
			} else if ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xsection.const.pcconst16"
					.equals(enumId)
					|| "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xsection.const.pcconst23"
							.equals(enumId)) {

				// The pcconst choices are the reverse case and require pic to be checked.
				IOption pirodOption = VelratorToolUtilities.getOptionById(configuration, 
						"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.pic");
				
				return pirodOption.getBooleanValue();
				
			} else {
				return true;
			}

		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error when handle option value for option -Xsection=const", e);
		}

		return true;
	}
}
