/*
 * Decides whether a librarian option applies. It is always visible and this calculator never puts
 * it on the command line. It is enabled only when the librarian language option on the same holder
 * is set to C99 and the shared check reports that generate mode is available.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class BaseLibraryGenerateModeAndC99ApplicationCalculator implements IOptionApplicability {

	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return true;
	}

	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return isOptionValid(holder);
	}

	private boolean isOptionValid(IHoldsOptions holder) {
		IOption langOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.lang");

		try {
            String langValue = langOpt.getSelectedEnum();
            // The constant is on the left, so a null selected value counts as not C99 and disables
            // the option without an exception.
            if (!"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.lang.c99".equals(langValue)) {
                return false;
            }
			if(!CCRXApplicationCalculatorUtilities.isGenerateModeAvaiable(holder)){
				return false;
			}
		} catch (BuildException e) {
			// If reading the language enum throws, the error is logged and the option is disabled
			// rather than left enabled.
			CCRXMBPluginUtils.logException("", e); 
			return false;
		}
		return true;
	}



}
