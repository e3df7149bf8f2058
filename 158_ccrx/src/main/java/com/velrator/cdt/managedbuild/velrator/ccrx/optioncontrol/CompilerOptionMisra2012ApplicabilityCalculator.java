/*
 * Decides whether the MISRA-C 2012 rule option is put on the compiler command line, and keeps that
 * option hidden and disabled in the settings UI. isOptionUsedInCommandLine combines several
 * checks. The option's base ID must be the 2012 rule option itself. checkMisra2012Selected must
 * find the 2012 entry selected in the MISRA-C check selector. CCRXUtilities must report that entry
 * as visible for the configuration. The toolchain version test against "v2.04" must return 1, and
 * the configuration must not be an individual C++ source.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Calculator class to handle whether option is visible, enable or used in command.
 *
 */
public class CompilerOptionMisra2012ApplicabilityCalculator implements IOptionApplicability {
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Only this first expression short-circuits, so an option with another base ID skips the
		// selector lookup. The version and C++ checks below are joined with &=, so they run even
		// when this part is already false.
		boolean result = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule".equalsIgnoreCase(option.getBaseId())
				&& checkMisra2012Selected(configuration)
				&& CCRXUtilities.isMisraVisibleByVersion(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2012");
		// Requires toolchain v2.04 or later and a non-C++ source
		result &= (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.04") == 1)
				&& !CCRXApplicationCalculatorUtilities.isIndividualSourceFile("cpp", configuration);
		return result;
	}
	
	@Override
	public boolean isOptionVisible(IBuildObject bo, IHoldsOptions ho, IOption option) {
		return false;
	}
	
	@Override
	public boolean isOptionEnabled(IBuildObject bo, IHoldsOptions ho, IOption option) {
		return false;
	}
	
	
	/**
	 * @param configuration build object (configuration object)
	 * @return true if MISRA-C 2012 is selected for source checking.
	 */
	private boolean checkMisra2012Selected(IBuildObject configuration) {
		// A missing selector option, a selection other than the 2012 entry, or a BuildException
		// while reading the selection all give false. In each case the rule option is left out of
		// the command.
		IOption checkSourceMisraCOption = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC");
		try {
			if (checkSourceMisraCOption == null
					|| !checkSourceMisraCOption.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2012")) {
				return false;
			}
			return true;
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
			return false;
		}
	}
}
