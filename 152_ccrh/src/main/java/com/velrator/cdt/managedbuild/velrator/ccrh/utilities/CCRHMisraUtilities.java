package com.velrator.cdt.managedbuild.velrator.ccrh.utilities;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Static helpers for the CC-RH MISRA-C options: keeping the display options in step with the 2004
 * or 2012 options, and checking that an enabled rule list is filled in and well formed.
 */
public class CCRHMisraUtilities {
	/**
	 * Default Constructor
	 */
	private CCRHMisraUtilities() {
	}

	/**
	 * Maps each selected enum ID of a rule option (2004, 2012 or the display copy) to the ID of
	 * the text option that holds its rule list. Wrapped unmodifiable, so callers of
	 * getMisraEnableConditionData cannot change it.
	 */
	private static final Map<String, String> MISRA_ENABLE_CONDITIONS_DATA;
	static {
		Map<String, String> aMap = new HashMap<>();
		//MISRA RULE 2004
		aMap.put("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Rule.applyAllFile",
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004File");
		aMap.put("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Rule.applySpec",
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Apply");
		aMap.put("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Rule.ignoreSpec",
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Ignore");
		aMap.put("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Rule.applyRequiredSpec",
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004RequiredAdd");
		aMap.put("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Rule.ignoreRequiredSpec",
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004RequiredRemove");

		//MISRA RULE 2012
		aMap.put("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Rule.applyAllFile",
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012File");
		aMap.put("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Rule.applySpec",
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Apply");
		aMap.put("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Rule.ignoreSpec",
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Ignore");
		aMap.put("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Rule.applyRequiredSpec",
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012RequiredAdd");
		aMap.put("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Rule.ignoreRequiredSpec",
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012RequiredRemove");

		//MISRA RULE DISPLAY
		aMap.put("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRule.applyAllFile",
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayFile");
		aMap.put("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRule.applySpec",
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayApply");
		aMap.put("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRule.ignoreSpec",
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayIgnore");
		aMap.put("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRule.applyRequiredSpec",
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRequiredAdd");
		aMap.put("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRule.ignoreRequiredSpec",
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRequiredRemove");
		// The map is fixed after class initialisation; adding a new rule mode needs a new key
		// here, or getEnabledMisraSubOption returns null for it.
		MISRA_ENABLE_CONDITIONS_DATA = Collections.unmodifiableMap(aMap);
	}

	/**
	 * To update the displayed MISRA value options.
	 *
	 * @param configuration - Global build information for a configuration.
	 * @param config
	 *          the IHoldsOptions
	 * @param enumMISRACValueSelected
	 *          the selected MISRA-C type
	 *
	 */
	public static void refreshCCRHDisplayedMisraOption(IBuildObject configuration, IHoldsOptions config, String enumMISRACValueSelected) {
		// With MISRA-C checking off, the display options keep whatever values they last held.
		if ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.no".equalsIgnoreCase(enumMISRACValueSelected)) {
			return;
		}

		// Any value other than "no" or "misra2004" falls through to the 2012 branch, including
		// null and unknown IDs.
		if ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.misra2004".equalsIgnoreCase(enumMISRACValueSelected)) {
			// The rule selector is copied first, then the five text options, so each display field
			// mirrors its counterpart from the chosen version. The display IDs match the
			// misraDisplayRule keys in MISRA_ENABLE_CONDITIONS_DATA.
			VelratorToolUtilities.copyOptionValue(configuration, config,
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Rule",
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRule");
			VelratorToolUtilities.copyOptionValue(configuration, config, "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004File",
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayFile");
			VelratorToolUtilities.copyOptionValue(configuration, config, "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Apply",
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayApply");
			VelratorToolUtilities.copyOptionValue(configuration, config,
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Ignore",
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayIgnore");
			VelratorToolUtilities.copyOptionValue(configuration, config,
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004RequiredAdd",
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRequiredAdd");
			VelratorToolUtilities.copyOptionValue(configuration, config,
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004RequiredRemove",
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRequiredRemove");
		} else {
			VelratorToolUtilities.copyOptionValue(configuration, config,
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Rule",
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRule");
			VelratorToolUtilities.copyOptionValue(configuration, config, "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012File",
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayFile");
			VelratorToolUtilities.copyOptionValue(configuration, config, "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Apply",
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayApply");
			VelratorToolUtilities.copyOptionValue(configuration, config,
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Ignore",
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayIgnore");
			VelratorToolUtilities.copyOptionValue(configuration, config,
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012RequiredAdd",
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRequiredAdd");
			VelratorToolUtilities.copyOptionValue(configuration, config,
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012RequiredRemove",
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRequiredRemove");
		}
	}

	/**
	 * Gets the current enabled option regarding the misra-c option
	 *
	 * @param configuration
	 *          - Global build information for a configuration.
	 * @param is2012
	 *          Flag to set if it is misra version 2012
	 * @return the Option object
	 */
	public static IOption getEnabledMisraSubOption(IBuildObject configuration, boolean is2012) {
		IOption misraSubOption = null;
		IOption misraOption = null;

		try {
			if (is2012) {
				misraOption = VelratorToolUtilities.getOptionById(configuration,
						"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Rule");
			} else {
				misraOption = VelratorToolUtilities.getOptionById(configuration,
						"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Rule");
			}

			final String misraEnumSelected = misraOption.getSelectedEnum();
			// The selected enum of the rule option is the map key; a selection not in the map (for
			// example a "check all rules" choice with no text field) yields null and no sub
			// option.
			final String misraSubOptionID = getMisraEnableConditionData().get(misraEnumSelected);
			if (null != misraSubOptionID) {
				misraSubOption = VelratorToolUtilities.getOptionById(configuration, misraSubOptionID);
			}
		} catch (BuildException e) {
			// On failure the error is only logged and null is returned, so callers treat a read
			// error the same as a selection that needs no rule list.
			CCRHMBPluginUtils.logException("Error getting the enabled MISRA-C sub option", e);

		}
		return misraSubOption;
	}

	/**
	 * Getter of MISRA_ENABLE_CONDITIONS_DATA
	 *
	 * @return The MISRA map
	 */
	public static Map<String, String> getMisraEnableConditionData() {
		return MISRA_ENABLE_CONDITIONS_DATA;
	}


	/**
	 * Gets a flag indicating whether or not MISRA-C rules has been specified
	 *
	 * @param configuration
	 *          - Global build information for a configuration.
	 * @param is2012
	 *          true for MISRA-C 2012, false for MISRA-C 2004.
	 * @return true if a enabled misra-c rule has been specified or if the misra
	 *         rule option has not been selected, false other wise.
	 */
	public static boolean isMisraRuleSpecified(IBuildObject configuration, boolean is2012) {
		// Starts true so that when no sub option is enabled (null from getEnabledMisraSubOption)
		// the rule counts as specified.
		boolean ret = true;
		final IOption misraSubOption = getEnabledMisraSubOption(configuration, is2012);
		if (null != misraSubOption) {
			// This resolves the sub option a second time through the same lookup; both calls read
			// the configuration, so the value matches the option tested above.
			final String misraSubOptionValue = getEnabledMisraSubOptionValue(configuration, is2012);
			// Null and empty strings both count as "not specified"; any other text, even spaces,
			// counts as specified here.
			ret = !VelratorToolUtilities.isStringNullOrEmpty(misraSubOptionValue);
		}
		return ret;
	}

	/**
	 * Gets the current enabled option value (i.e. if MISRA-C All files, is
	 * enabled, then the misra-c apply all file option value will be return.)
	 *
	 * @param configuration
	 *            - Global build information for a configuration.
	 * @param is2012
	 *            true for MISRA-C 2012, false for MISRA-C 2004.
	 * @return the Option value in a string format
	 */
	public static String getEnabledMisraSubOptionValue(IBuildObject configuration, boolean is2012) {
		String misraSubOptionValue = null;

		try {
			final IOption misraSubOption = getEnabledMisraSubOption(configuration, is2012);
			if (misraSubOption != null) {
				misraSubOptionValue = misraSubOption.getStringValue();
			}

		} catch (BuildException e) {
			CCRHMBPluginUtils.logException("Error getting the enabled misra sub option's value", e);
		}
		return misraSubOptionValue;
	}

	/**
	 * Checks if MISRA rules GUI fields information should be shown
	 *
	 * @param object
	 *            the IBuildObject configuration object
	 * @param misraType
	 *            the MISRA configuration version type
	 * @return true if MISRA value is in the expected type
	 */
	public static boolean isMisraVisibleByVersion(IBuildObject object, String misraType) {
		final IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(object);

		if (currentConfig == null) {
			return false;
		}

		// Visibility only applies to toolchains at "v1.03" or later; a lower version always hides
		// the MISRA fields, and so does the comparison returning anything other than 1.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(object,
				"v1.03") == 1) {
			final IOption selectOption = VelratorToolUtilities.getOptionById(object,
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC");
			String optionID = null;
			try {
				optionID = selectOption.getSelectedEnum();
			} catch (BuildException e) {
				CCRHMBPluginUtils.logException("Error checking whether MISRA C rule option is visible or not", e);
			}
			// If getSelectedEnum throws, optionID stays null and this returns false, so a read
			// failure hides the fields rather than showing them.
			return misraType.equals(optionID);
		}
		return false;
	}

	/**
	 * Checks if a MISRA value is valid
	 *
	 * @param misraValueSpecified
	 *          the value to check
	 * @param option
	 *          The option to check MISRA value
	 * @param selectedOptionToCheck
	 *           the selected MISRA-C version
	 * @param config
	 *          the current configuration
	 * @return true if the specified value is a valid MISRA value
	 */
	public static boolean isMisraValueValid(String misraValueSpecified, IOption option, String selectedOptionToCheck,
			@NonNull IConfiguration config) {
		boolean isMisraValueValid;
		// The calculator is built per call from the option's base ID, so the rule set follows the
		// option being validated.
		final CCRHMisraCalculator misraCalc = new CCRHMisraCalculator(option.getBaseId(), config);
		final Set<String> rules = misraCalc.getRuleMisra(selectedOptionToCheck);
		// Each entry must look like "digits.digits", for example "2.1", and belong to the rule set
		// for the selected version.
		isMisraValueValid = VelratorMisraUtilities.isValidMisraRuleNumbers(misraValueSpecified, rules,
				"[0-9]+\\.[0-9]+", true);

		//Checks if MISRA valid value doesn't contain ",," value
		isMisraValueValid &= misraValueSpecified != null && !misraValueSpecified.contains(",,");
		return isMisraValueValid;
	}

	/**
	 * Checks MISRA-C option status. If the option is not selected, the check is no
	 * more required.
	 *
	 * @param object
	 *            - Defines the methods to expose some private build information
	 * @param holder
	 *            - the IHoldsOptions
	 *
	 * @return status of the check, either valid or invalid
	 */
	public static boolean validateMisraCOption(IBuildObject object, IHoldsOptions holder) {
		//If "No" is selected in option Check Source by MISRA-C then it's not required to check option MISRA
		if(VelratorMisraUtilities.isEnumElementSelected(holder, "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC", "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.no")){
			// Returning false here means the check reports "not valid" when MISRA-C checking is
			// off, even though no rule needs to be specified.
			return false;
		}

		// Any selection that is not misra2012 (including misra2004, or an old toolchain where
		// isMisraVisibleByVersion returns false) is checked against the 2004 rule option.
		boolean isMisra2012Selected = CCRHMisraUtilities.isMisraVisibleByVersion(//
				object, "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.misra2012");
		return isMisraRuleSpecified(object, isMisra2012Selected);
	}
}
