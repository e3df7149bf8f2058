/*
 * Marks the library generator for rebuild whenever an option that uses this handler is applied,
 * and otherwise treats values as default and valid.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.common;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

public class BaseLibGenRebuildApplyCompilerSettingValueHandler implements IManagedOptionValueHandler {

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		if(event == IManagedOptionValueHandler.EVENT_APPLY) {
			// Mark the library generator for rebuild when the compiler settings are applied
			CCRLApplicationCalculatorUtilities.setRebuildForLibGenWithApplyCompilerSettingOption(configuration);
			// True reports the apply event as handled.
			return true;
		} else {
			// Every other event returns false, reporting it as not handled.
			return false;
		}
	}

	/**
	 * Gives true for every option and argument.
	 */
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		// The value is default
		return true;
	}

	/**
	 * Gives true for every enum value.
	 */
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		// The value is valid
		return true;
	}
}
