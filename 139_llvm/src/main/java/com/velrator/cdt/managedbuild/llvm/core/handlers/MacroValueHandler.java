/*
 * Value handler that makes sure the option it handles carries the preprocessor-symbols value type,
 * and changes the option in place when it does not. The check runs for every event code except
 * one. The other two queries answer true for every input, so they never reject a value.
 */
package com.velrator.cdt.managedbuild.llvm.core.handlers;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

public class MacroValueHandler implements IManagedOptionValueHandler {

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler#handleValue(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption, java.lang.String, int)
	 */
	public boolean handleValue(IBuildObject configuration,
			IHoldsOptions holder, IOption option, String extraArgument, int event) {
		// Nothing to do for the close event
		if (event == 2) {
			// Returning false here skips the type check entirely, so the option is left untouched
			// for this event code.
			return false;
		}
		// setValueType can throw BuildException, but the catch only logs it, so the method still
		// returns true and the caller treats the value as handled.
		try {
			// Macro options are always handled as preprocessor symbols
			if (option.getValueType() != IOption.PREPROCESSOR_SYMBOLS) {
				option.setValueType(IOption.PREPROCESSOR_SYMBOLS);
			}
		} catch (BuildException e) {
			LlvmPluginUtils.logException("Unable to find option", e);
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler#isDefaultValue(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption, java.lang.String)
	 */
	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder,
			IOption option, String extraArgument) {
		// Reports every value as the default, whatever the option or extra argument.
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler#isEnumValueAppropriate(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration,
			IHoldsOptions holder, IOption option, String extraArgument, String enumValue) {
		// Accepts every enumeration value without inspecting it.
		return true;
	}

}
