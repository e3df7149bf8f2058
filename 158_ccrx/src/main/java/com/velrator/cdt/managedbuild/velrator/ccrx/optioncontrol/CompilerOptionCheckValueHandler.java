/*
 * Value handler for the compiler check option. handleValue and isDefaultValue always return false.
 * The only rule is in isEnumValueAppropriate: it withholds the "shc" choice unless the toolchain
 * comparison against v1.01 returns 1, and it offers every other choice.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

/**
 * Class for handle event for Compiler Check option.
 */
public class CompilerOptionCheckValueHandler implements IManagedOptionValueHandler {

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, int event) {
		return false;
	}

	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		return false;
	}

	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		try {
			// Maps the displayed enum value to its id, so the comparison below works on ids and
			// not on labels.
			String enumId = option.getEnumeratedId(enumValue) ;
			boolean isCompilerV101 = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.01") == 1;
			// Example: "shc" with a comparison result other than 1 gives false. "shc" with a
			// result of 1, or any other id, falls through to true.
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.check.shc".equals(enumId) && !isCompilerV101) {
				return false;
			}
		} catch (BuildException e) {
			// If the id lookup fails, the value is still reported as appropriate.
			CCRXMBPluginUtils.logException("", e);
		}
		
		return true;
	}

}
