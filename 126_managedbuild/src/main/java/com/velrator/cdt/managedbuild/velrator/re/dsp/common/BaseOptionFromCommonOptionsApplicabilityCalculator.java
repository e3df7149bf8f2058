/*
 * Applicability rules for options taken from the common options: they are never enabled or
 * visible, but they reach the command line, except on the librarian tool, where that depends on
 * the selected generate mode.
 */
package com.velrator.cdt.managedbuild.velrator.re.dsp.common;

import com.velrator.cdt.managedbuild.velrator.re.dsp.internal.CCRXApplicationCalculatorUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class BaseOptionFromCommonOptionsApplicabilityCalculator implements IOptionApplicability{

	public static final String LIBRARIAN_TOOLID = "com.velrator.cdt.managedbuild.velrator.ccrx.base.librarian";
	
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// For the librarian tool, matched by exact base ID, the option is emitted only when the
		// librarian's mode option selects one of its two library-building modes.
		if(LIBRARIAN_TOOLID.equals(holder.getBaseId())){
			return CCRXApplicationCalculatorUtilities.isGenerateModeAvaiable(holder);
		}
		return true;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}

}
