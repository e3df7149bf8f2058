package com.velrator.cdt.managedbuild.velrator.re.dsp.internal;

import com.velrator.cdt.managedbuild.re.internal.AsspMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;

public class CCRXApplicationCalculatorUtilities {
	public static final String LIBRARIAN_OPTION_FORM_GENERATE_MODE = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode"; //$NON-NLS-1$
	
	public static final String LIBRARIAN_OPTION_FORM_GENERATE_MODE_BUILD_EVERY_TIME = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.buildLibraryEveryTime"; //$NON-NLS-1$
	
	public static final String LIBRARIAN_OPTION_FORM_GENERATE_MODE_BUILD_ONLY = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.buildOnlyWhenOptionsChanged"; //$NON-NLS-1$

	private CCRXApplicationCalculatorUtilities() {
	}

	/**
	 * Check if the librarian generate mode is one of the 2 build modes
	 * @param holder the tool holding the generate mode option
	 * @return true if the selected mode builds a library
	 */
	public static boolean isGenerateModeAvaiable(IHoldsOptions holder) {
		// If the holder has no option with this superclass ID, the lookup result is dereferenced
		// directly. That throws NullPointerException, which is not caught as BuildException.
		IOption generateModeOpt =  holder.getOptionBySuperClassId(LIBRARIAN_OPTION_FORM_GENERATE_MODE);
		try {
			String generateModeValue = generateModeOpt.getSelectedEnum();
			// Any other selected mode, or a read failure, counts as not building a library and
			// returns false.
			if(LIBRARIAN_OPTION_FORM_GENERATE_MODE_BUILD_EVERY_TIME.equals(generateModeValue)
					|| LIBRARIAN_OPTION_FORM_GENERATE_MODE_BUILD_ONLY.equals(generateModeValue)){
				return true;
			}
		} catch (BuildException e) {
			AsspMBPluginUtils.logException("", e);
		}
		return false;
	}

}
