/*
 * Builds the command-line text for -check_language_extension: either that flag or an empty string.
 * The tool is resolved from the macro substitutor, and only an ITool is examined. The flag is
 * produced only when validateOption passes and the option's boolean value is true. Validation
 * follows the applicability calculator with two differences: it uses isCppSource with the
 * substitutor instead of the individual-file test, and it does not consult the display-rule
 * option.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Class for Generate command for option -check_language_extension. 
 */
public class CompilerOptionCheckLanguageExtensionCommandGenerator implements IOptionCommandGenerator {
	
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		// An empty string means nothing is added to the command line. It is returned for non-tool
		// objects, for failed checks, and on error.
		String ret = "";

		/* if input files are cpp or cc files, disable this option */
		IBuildObject buildObject = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		if (buildObject instanceof ITool) {
			try {
				// validateOption runs first, so getBooleanValue is only read once the MISRA and
				// version checks have passed.
				if (validateOption(buildObject, macroSubstitutor, (IHoldsOptions) buildObject)
						&& option.getBooleanValue()) {
					ret = "-check_language_extension";
				}
			} catch (BuildException e) {
				// A BuildException leaves ret empty, so the flag is left out instead of the build
				// failing.
				CCRXMBPluginUtils.logException("", e);
			}
		}
		return ret;
	}
	
	/**
	 * Validate the Current enum is valid or no
	 * 
	 * @param configuration
	 *            (IBuildObject)
	 * @param macroSubstitutor
	 *            (IVariableSubstitutor)
	 * @param holder
	 *            (IHoldsOptions)
	 * @return boolean
	 */
	private boolean validateOption(IBuildObject configuration, IVariableSubstitutor macroSubstitutor, IHoldsOptions holder) {
		if (VelratorMisraUtilities.isEnumElementSelected(holder,
				"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC",
				"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.no")) {
			return false;
		}
		
		boolean isMisra2012Selected = CCRXUtilities.isMisraVisibleByVersion(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2012");
		// All three conditions must hold: a rule is specified, the input is not C++ source, and
		// the v1.02 comparison returns 1.
		if (CCRXUtilities.isMisraRuleSpecified(configuration, isMisra2012Selected)
				&& !CCRXApplicationCalculatorUtilities.isCppSource(configuration, macroSubstitutor)
				&& VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.02") == 1) {
			return true;
		}
		
		return false;
	}
}
