/*
 * Controls the librarian loop option from the perform-loop switch and generate mode. The switch is
 * looked up through the configuration, while generate mode is checked on the holder. The option is
 * enabled when the switch holds its yes value and generate mode is available. It reaches the
 * command line only if its own string value is also non-empty, and it is always visible.
 * isOptionValid is public, so other code can reuse the same test.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Applicability of the librarian loop option
 *
 */
public class LibrarianOptionLoopApplicationCalculator implements IOptionApplicability {
	
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			// An enabled option with an empty value is left out. A BuildException while reading
			// the value is logged and yields false.
			if (isOptionValid(configuration, holder) && !option.getStringValue().isEmpty()) {
				return true;
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
		}
		return false;
	}
	
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}
	
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration, holder);
	}

	/**
	 * Check is option valid
	 * @return true if the option is valid
	 */
	public boolean isOptionValid(IBuildObject configuration, IHoldsOptions holder) {
		// The switch is found by id on the whole configuration, not by superclass id on the holder
		// passed in.
		IOption outputType = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.performLoop");
		try {
			String value = outputType.getSelectedEnum();
			// The yes value is compared first, so generate mode is checked only when the switch is
			// on. A BuildException from reading the switch is logged and makes the option invalid.
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.performLoop.yes".equals(value) && CCRXApplicationCalculatorUtilities.isGenerateModeAvaiable(holder)) {
				return true;
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
		}
		return false;
	}
}
