/*
 * Enables the MISRA-C save-file option only when the check-source MISRA-C option is present,
 * enabled by its own applicability calculator, and set to something other than its .no value. It
 * is reported visible and not used on the command line.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionSaveFileMisraCApplicabilityCalculator implements
		IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// A missing check-source option disables this option.
		IOption misraCOpt = VelratorToolUtilities.getOptionById(holder, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC"); //$NON-NLS-1$
		if(misraCOpt == null) {
			return false ;
		}
		boolean isMisraCEnabled =misraCOpt.getApplicabilityCalculator().isOptionEnabled(configuration, holder, misraCOpt)  ;
		// Starts false so that a failed read of the selection leaves the option disabled;
		// selecting checkSourceByMisraC.no also disables it.
		boolean isCheckByMisraC = false ;
		try {
			isCheckByMisraC = !"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.no".equals(misraCOpt.getSelectedEnum()); //$NON-NLS-1$
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		
		if( isMisraCEnabled && isCheckByMisraC ) {
			return true ;
		}
		return false ;
	}

}
