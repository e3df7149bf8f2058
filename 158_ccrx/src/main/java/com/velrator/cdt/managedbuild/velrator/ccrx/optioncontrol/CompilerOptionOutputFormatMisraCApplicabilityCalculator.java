/*
 * Decides whether the MISRA-C output format option is enabled: only when the MISRA-C save-file
 * option is present, enabled by its own applicability calculator, and set to something other than
 * its .no value. The option is reported visible and not used on the command line.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * class to control the "Output format" option of CC-RX compiler
 *
 */
public class CompilerOptionOutputFormatMisraCApplicabilityCalculator implements
	IOptionApplicability {
	
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return true ;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// A missing save-file option disables this option.
		IOption misraSaveFileOpt = VelratorToolUtilities.getOptionById(holder,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.saveFileMisraC"); //$NON-NLS-1$
		if(misraSaveFileOpt == null ) {
			return false ;
		}
		// The dependency is checked through the save-file option's own calculator, so that
		// option's enablement conditions carry over here.
		boolean isMisraSaveFileEnabled = misraSaveFileOpt.getApplicabilityCalculator().isOptionEnabled(configuration, holder, misraSaveFileOpt) ;
		// Starts true so that a failed read of the selection leaves the option disabled.
		boolean isNoSaveFile = true ;
		try {
			isNoSaveFile = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.saveFileMisraC.no".equals(misraSaveFileOpt.getSelectedEnum()); //$NON-NLS-1$
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		
		if( isMisraSaveFileEnabled && !isNoSaveFile) {
			return true;
		}
		return false;
	}
	
	
}
