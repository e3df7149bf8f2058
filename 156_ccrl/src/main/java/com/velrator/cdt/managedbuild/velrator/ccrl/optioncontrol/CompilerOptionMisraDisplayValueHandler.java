package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * - Use this class for Misra rule option.<br>
 * - This class handle misra rule value. <br>
 * - Pass BuildObject from UI - if not null, save the value of option from BuildObject to cached value. Apply cached
 * value for UI. <br>
 *
 *
 */
public class CompilerOptionMisraDisplayValueHandler implements IManagedOptionValueHandler {

	/**
	 * Last value that passed validation. It is held per handler instance and starts empty, so an
	 * invalid first entry resets the option to "".
	 */
	private String saveValue = "";

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		/* Make sure that we trying to set value and not checking or appending */
		if (event != IManagedOptionValueHandler.EVENT_APPLY) {
			return false;
		}
		if (VelratorMisraUtilities.isEnumElementSelected(holder,
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.no")) {
			return false;
		}
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		// Without a configuration or a known toolchain version the value cannot be checked, so it
		// is left as entered.
		if (currentConfig == null || ToolchainInfoStore.getToolchainVersion(currentConfig).isEmpty()) {
			return false;
		}

		/*
		 * get option id from GUI *
		 */
		try {

			String optionId = option.getBaseId();
			// The value currently in the GUI is the candidate that gets checked against the
			// selected MISRA type and the configuration.
			String guid = option.getStringValue();

			String currentSelectedType = VelratorMisraUtilities.getSelectedMisraType((ITool) holder,
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC", "misra2012",
					"misra2004",
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2012",
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2004");

			// Resolved before validation because the option is written back through it on both the
			// valid and the invalid path.
			IResourceInfo config = VelratorToolUtilities.getResourceInfoFromConfig(configuration);
			boolean isRulesValid = VelratorMisraUtilities.getInstance().isMisraValueValid(guid, option,
					currentSelectedType, currentConfig);

			// if the value is valid, cache it as the validated value
			if (isRulesValid) {
				// Only a valid value is cached and copied to the hidden option, so the hidden
				// option never holds an invalid rule list.
				saveValue = guid;
				// mapping and update value to hidden option
				String hiddenOptionId = this.getHiddenMisraOption(currentSelectedType, optionId);
				// Display ids without a hidden counterpart map to "" and are validated but not
				// copied.
				if (!hiddenOptionId.isEmpty()) {
					VelratorToolUtilities.copyOptionValue(configuration, holder, optionId, hiddenOptionId);
				}

			}
			// restore to validated value
			config.setOption(holder, option, saveValue);
		} catch (Exception ex) {
			// Any failure is logged and swallowed, which leaves the option as it was before the
			// write-back.
			CCRLMBPluginUtils.logException("", ex);

		}

		/* Always return false to allow literalvalue of option setter option != literal value */
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		/* returned value tells the builder that value od uiElement is default */
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		return true;
	}

	/**
	 * get hidden option base on Misra 2004/2012 option gui editor.
	 */
	private String getHiddenMisraOption(String currentMisraType, String optionId) {
		boolean isMisra2004Selected = (currentMisraType.contains("misra2004"));
		switch (optionId) {
			case "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayApply":
				optionId = isMisra2004Selected ? "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraApply"
						: "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Apply";
				break;
			case "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayIgnore":
				optionId = isMisra2004Selected ? "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraIgnore"
						: "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Ignore";
				break;
			case "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRequiredAdd":
				optionId = isMisra2004Selected
						? "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraRequiredAdd"
						: "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012RequiredAdd";
				break;
			case "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRequiredRemove":
				optionId = isMisra2004Selected
						? "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraRequiredRemove"
						: "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012RequiredRemove";
				break;
			default:
				optionId = "";
		}
		return optionId;
	}

}
