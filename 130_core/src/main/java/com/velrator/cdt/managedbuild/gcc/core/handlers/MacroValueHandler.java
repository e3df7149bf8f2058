/*
 * Option value handler that forces the option's value type to 5 on each event except 2. For event
 * 2 it returns false without changing anything. The default-value and enum checks always answer
 * true.
 */
package com.velrator.cdt.managedbuild.gcc.core.handlers;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

public class MacroValueHandler implements IManagedOptionValueHandler {

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {

		if (event == 2) {
			return false;
		}
		
		// Keep the value as a macro list
		try {
			// The type is set only when it differs. A BuildException from reading or setting it is
			// logged, and the call still returns true.
			if (option.getValueType() != 5)
				option.setValueType(5);
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}

		return true;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
		return true;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		return true;
	}

}
