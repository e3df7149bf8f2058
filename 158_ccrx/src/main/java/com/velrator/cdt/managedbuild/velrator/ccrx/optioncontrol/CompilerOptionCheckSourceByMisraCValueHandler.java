package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Class for handle event for Compiler Source Check by MISRA C option.
 */
public class CompilerOptionCheckSourceByMisraCValueHandler implements IManagedOptionValueHandler {
	/**
	 * This holds the last accepted MISRA choice as its enum suffix, for example "misra2004". It is
	 * empty until the first handled event and is kept per handler instance.
	 */
	private String prevSelection = "";

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, int event) {
		
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		// Event 5 and configurations without a toolchain are ignored, and false is returned for
		// them.
		if(configuration != null 
			&& event != IManagedOptionValueHandler.EVENT_LOAD
			&& currentConfig != null 
			&& !VelratorToolChainVersion.isNoToolchainInConfig(currentConfig)) {
			
			try {
				IConfiguration config = VelratorToolUtilities.getCurrentConfig(configuration);
				// Without a recorded toolchain version, the version comparisons below have nothing
				// to compare, so handling stops here.
				if (config == null || ToolchainInfoStore.getToolchainVersion(config).isEmpty()) {
					return false;
				}
				
				// check selection when change toolchain version less than V2.04
				String newSelection = option.getSelectedEnum();
				// This runs before prevSelection is seeded, so any value forced back for an old
				// toolchain becomes the starting point.
				newSelection = getNewSelectionForVersionLower204(newSelection, config, holder, option, event, prevSelection);
				
				// Only the first event seeds prevSelection from the current selection; later
				// events keep the stored value.
				prevSelection = getDefaultPreviousValue(prevSelection, newSelection);
				
				if (event == IManagedOptionValueHandler.EVENT_APPLY) {
					// Hide or Show MISRA2004 or MISRA2012 option depend on selected MISRA2012 or MISRA2004 option. 
					prevSelection = handleChangeMisraRule(configuration, option, holder, newSelection,
							"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraFile",
							"misra2004", false);
					// The second call sees prevSelection as already updated by the 2004 pass, so
					// the order of these two calls matters.
					prevSelection = handleChangeMisraRule(configuration, option, holder,
							newSelection, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012File",
							"misra2012", true);
				} else {
					// Update previous selection of option MISRA in case of undo, redo 
					prevSelection = newSelection.substring(newSelection.lastIndexOf('.') + 1);
				}
				
				// Show or Hide Misra Display Rule to select the applied rule.
				CCRXUtilities.refreshCCRXDisplayMisraOption(configuration, holder, prevSelection);
			} catch (Exception e) {
				CCRXMBPluginUtils.logException("", e);
				return false;
			}
			return true;
		}
		return false;
	}

	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		return false;
	}

	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		return true;
	}

	/**
	 * Restore the default Value for MISRA C Rule property
	 * @param configuration    (IBuildObject)
	 * @param holder           (IHoldsOptions)
	 * @param misraOption      (IOption)
	 * @param isMisraRule2012
	 * @param isValidRule
	 * @throws BuildException
	 */
	private void restoreDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption misraOption, boolean isMisraRule2012, boolean isValidRule) throws BuildException {

		// Set default value for misra file option 
		if (isValidRule) return;
		
		IResourceInfo resInfo = VelratorToolUtilities.getResourceInfoFromConfig(configuration);
		
		// case hidden Misra file 2012 (default value is MISRA2012 version specified)
		if (isMisraRule2012) {
			resInfo.setOption(holder, misraOption, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2012");
		} else { // case hidden Misra file 2004 (default value is MISRA2004)
			resInfo.setOption(holder, misraOption, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2004");
		}
	}

	/**
	 * Handle selection of MISRA check source by MISRA C for toolchain version
	 * lower than 2.04
	 * 
	 * @param newSelection
	 *            (String)
	 * @param config
	 *            (IConfiguration)
	 * @param holder
	 *            (IHoldsOptions)
	 * @param option
	 *            (IOption)
	 * @param event
	 *            (int)
	 * @param preValue
	 *            (String)
	 */
	private String getNewSelectionForVersionLower204(String newSelection, @NonNull IConfiguration config, IHoldsOptions holder, IOption option, int event,
			String preValue) {

		// This applies only to events 1 and 4 when the toolchain is older than v2.04 (the
		// comparison returns 0), where MISRA 2012 is not accepted.
		if ((event == IManagedOptionValueHandler.EVENT_APPLY || event == IManagedOptionValueHandler.EVENT_OPEN)
				&& VelratorToolUtilities.compareToolchainVersionMatchOrLater(config, "v2.04") == VelratorToolChainVersion.FALSE) {

			if (newSelection.contains("misra2012")) {
				try {
					IResourceInfo resInfo = VelratorToolUtilities.getResourceInfoFromConfig(config);
					String selectValue;
					// A previous 2004 choice is restored; otherwise the option falls back to "no".
					if (!preValue.isEmpty() && preValue.contains("misra2004")) {
						selectValue = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2004";
					} else {
						selectValue = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.no";
					}
					IOption retOption = resInfo.setOption(holder, option, selectValue);
					// The stored value is returned so the caller works with what was actually
					// saved. If saving fails, the original selection is returned unchanged.
					return retOption.getSelectedEnum();
				} catch (BuildException e) {
					CCRXMBPluginUtils.logException("", e);
				}
			}
		}
		
		return newSelection;
	}

	/**
	 * Return new Selection or prevSelection depend on prevSelection is empty or no
	 * @param prevSelection
	 * @param newSelection
	 * @return
	 */
	private String getDefaultPreviousValue(String prevSelection, String newSelection) {
		if (prevSelection.isEmpty()) {
			return newSelection.substring(newSelection.lastIndexOf('.') + 1);
		}
		
		return prevSelection;
	}

	/**
	 * Handle show hide option for Compiler Misra Rule depend on Misra File option and its toolchain version
	 * @param configuration
	 * @param holder
	 * @param option
	 * @param newSelection
	 * @param misraFileId
	 * @param misraTypeName
	 * @param isMisra2012
	 * @return
	 */
	private String handleChangeMisraRule(IBuildObject configuration, 
			IOption option,
			IHoldsOptions holder, 
			String newSelection, 
			String misraFileId,
			String misraTypeName,
			boolean isMisra2012) {
		// This is the opposite standard of the one being handled: the 2012 pass compares against
		// the 2004 id, and the reverse.
		String newMisraRuleId = isMisra2012 ? "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2004" : "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2012";
		try {
			// If the option is not set to the opposite standard and the selection really changed,
			// it is accepted without validating rules.
			if(!option.getSelectedEnum().equals(newMisraRuleId)
 					&& !newSelection.contains(prevSelection)) {
				return newSelection.substring(newSelection.lastIndexOf('.') + 1);
			}
		} catch (BuildException e1) {
			CCRXMBPluginUtils.logException("", e1);
		}
				
		String preMisraHideRuleId = isMisra2012 ? "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule" : "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule";
		IOption optionCompilerMisraHideOpt = VelratorToolUtilities.getOptionById(configuration, preMisraHideRuleId);
		// If the hidden rule option is not found, the previous selection is kept.
		if (optionCompilerMisraHideOpt == null) return prevSelection;
		
		try {
			// Misra option support option -check_language_extension & option is enable(check support NG/OK Misra Rule,ignore Misra)
			IOption misraSubOption = CCRXUtilities.getEnabledMisraSubOption(configuration, isMisra2012); 
			boolean isMisraRuleValid = supportCheckRuleValid(configuration, holder, option, misraSubOption, misraTypeName, misraFileId, isMisra2012);
			// The new selection is accepted only when it changed and its rule list is valid;
			// otherwise prevSelection stays unchanged.
			if (!newSelection.contains(prevSelection) && isMisraRuleValid) {
				return newSelection.substring(newSelection.lastIndexOf('.') + 1);
			}
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e);
		}
		
		return prevSelection;
	}
	
	/**
	 * Check Misra NG/OK Rule is support or no support
	 * @param configuration
	 * @param holder
	 * @param option
	 * @param misraSubOption
	 * @param misraTypeName
	 * @param misraFileId
	 * @param isMisra2012
	 */
	private boolean supportCheckRuleValid(IBuildObject configuration,
			IHoldsOptions holder, IOption option, IOption misraSubOption, String misraTypeName, String misraFileId, boolean isMisra2012) {
		try {
			// No sub-option, the file option itself, or an empty rule string all count as valid,
			// so nothing is reset.
			if (misraSubOption == null) return true;

			if (misraFileId.equals(misraSubOption.getBaseId())) return true;

			String value = misraSubOption.getStringValue();
			if (value.isEmpty()) return true;

			String ruleName = misraSubOption.getBaseId().substring(misraSubOption.getBaseId().lastIndexOf('.') + 1);
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
			Set<String> rule = VelratorMisraUtilities.getInstance().getRuleMisraForToolchainVersion(ruleName, misraTypeName, currentConfig);
			// Rule numbers must have the form digits.digits, for example "1.1,2.3", and must be in
			// the set allowed for this toolchain version.
			boolean isMisraRuleValid = VelratorMisraUtilities.isValidMisraRuleNumbers(value, rule, "[0-9]+\\.[0-9]+", true);
			this.restoreDefaultValue(configuration, holder, option, isMisra2012, isMisraRuleValid);
			
			return isMisraRuleValid;
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
		}
		
		// A BuildException is logged and treated as a valid rule, so no reset happens.
		return true;
	}
}
