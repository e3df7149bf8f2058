/*
 * Validates a displayed MISRA-C rule-list option when settings are applied and forwards accepted
 * values to the hidden option of the selected edition. handleValue skips non-apply events,
 * disabled checking, and configurations without a current config or toolchain version. It then
 * asks isMisraValueValid about the value for the current edition. An accepted value is remembered
 * in saveValue and copied to the hidden option chosen by getHiddenMisraOption. Either way, the
 * display option is then set to saveValue, so a rejected entry is overwritten by the last accepted
 * one.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.utilities.CCRHMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;

public class CompilerOptionMisraDisplayValueHandler implements IManagedOptionValueHandler {

	/**
	 * Holds the last value accepted by isMisraValueValid and keeps it for each handler instance
	 * across calls. It starts empty, so a rejected first entry sets the option to the empty
	 * string.
	 */
	private String saveValue = "";

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, int event) {
		if (event != IManagedOptionValueHandler.EVENT_APPLY) {
			return false;
		}

		if (VelratorMisraUtilities.isEnumElementSelected(holder,
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC",
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.no")) {
			return false;
		}

		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		// Validation needs a configuration with a known toolchain version; when the version is
		// empty, the option keeps whatever was entered.
		if (currentConfig == null || ToolchainInfoStore.getToolchainVersion(currentConfig).isEmpty()) {
			return false;
		}

		try {
			String rawOptId = option.getBaseId();
			String value = option.getStringValue();

			IOption checkSourceMisraCOpt = VelratorToolUtilities.getOptionById(configuration,
							"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC");
			// Without the checkSourceByMisraC option the type is empty, which getHiddenMisraOption
			// treats as the 2012 edition.
			String currentSelectedType = (checkSourceMisraCOpt != null) ? checkSourceMisraCOpt.getSelectedEnum() : "";
			IResourceInfo config = VelratorToolUtilities.getResourceInfoFromConfig(configuration);

			boolean isRulesValid = CCRHMisraUtilities.isMisraValueValid(value, option,
							currentSelectedType, currentConfig);
			if (isRulesValid) {
				this.saveValue = value;
				String hiddenOptionId = getHiddenMisraOption(currentSelectedType, rawOptId);
				// An empty ID means the option is not one of the four mapped display options, so
				// the value is stored in saveValue but copied nowhere.
				if (!hiddenOptionId.isEmpty()) {
					VelratorToolUtilities.copyOptionValue(configuration, holder,
									rawOptId, hiddenOptionId);
				}
			}
			// An invalid value is replaced by the last valid one
			config.setOption(holder, option, this.saveValue);
		} catch (BuildException e) {
			CCRHMBPluginUtils.logException("Error handling value of " + option + " option", e);
		}

		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		return true;
	}

	/**
	 * Maps a display option ID to its hidden counterpart for the selected edition. Example:
	 * misraDisplayIgnore with the 2004 choice gives misra2004Ignore, and with any other choice
	 * gives misra2012Ignore. Any ID outside the four cases gives an empty string.
	 */
	private String getHiddenMisraOption(String currentMisraType, String rawOptId) {
		boolean isMisra2004Selected = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.misra2004"
						.equalsIgnoreCase(currentMisraType);
		switch (rawOptId) {
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayApply":
			return isMisra2004Selected ?
							"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Apply"
							: "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Apply";
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayIgnore":
			return isMisra2004Selected ?
							"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Ignore"
							: "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Ignore";
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRequiredAdd":
			return isMisra2004Selected ?
							"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004RequiredAdd"
							: "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012RequiredAdd";
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRequiredRemove":
			return isMisra2004Selected ?
							"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004RequiredRemove"
							: "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012RequiredRemove";
		default:
			break;
		}

		return "";
	}
}
