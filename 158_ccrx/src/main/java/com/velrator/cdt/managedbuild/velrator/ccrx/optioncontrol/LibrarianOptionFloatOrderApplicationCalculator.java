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
 * Applies the floating point constant sort option only for toolchain v1.02.01 or earlier, with
 * level 2 or max optimization in a generated library.
 */
public class LibrarianOptionFloatOrderApplicationCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Both command line use and enablement depend only on isOptionValid; the option argument
		// is not used.
		return isOptionValid(configuration, holder);
	}
	
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrEarlier(configuration, "v1.02.01") == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
			return isOptionValid(configuration, holder);
	}
	
	/**
	 * To check whether {@code Floating Point Constant Ascending Order Sorting} option is
	 * valid or not.
	 * {@code Floating Point Constant Ascending Order Sorting} option is only valid when
	 * optimisation level option is &quot;level 2&quot; or &quot;level max&quot;.
	 * 
	 * @param configuration
	 * @param holder
	 * @return true if the option is valid or false otherwise.
	 */
	public boolean isOptionValid(IBuildObject configuration, IHoldsOptions holder) {
		IOption outputType = VelratorToolUtilities.getOptionById(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.optimize"); //$NON-NLS-1$
		try {
			String value = outputType.getSelectedEnum();
			// Unlike the branch chaining checks, these enum ids are compared case sensitively.
			if (VelratorToolUtilities.compareToolchainVersionMatchOrEarlier(configuration, "v1.02.01") == 1
					&&
					(
					value.equals("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.optimize.level2") || //$NON-NLS-1$
					value.equals("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.optimize.levelMax") //$NON-NLS-1$
					) &&
					CCRXApplicationCalculatorUtilities.isGenerateModeAvaiable(holder))
				return true;
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return false;
	}

}
