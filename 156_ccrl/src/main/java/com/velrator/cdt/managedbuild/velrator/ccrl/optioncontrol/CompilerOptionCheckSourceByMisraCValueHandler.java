/*
 * Reacts to changes of the MISRA check selection and keeps prevSelection, the short name of the
 * last accepted choice, up to date. Under certain v1.02 toolchain comparisons, a misra2012 choice
 * is pushed back to misra2004 or to no check. On apply, the rule numbers typed for the chosen
 * standard are checked against the toolchain's rule set. Invalid numbers reset the hidden rule
 * option and keep the earlier selection. The resulting short name is then passed to CCRLUtilities
 * to refresh which MISRA options are displayed.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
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

public class CompilerOptionCheckSourceByMisraCValueHandler implements IManagedOptionValueHandler {
    /**
     * Per-instance state that lives across calls. It holds the last segment of an enum id, such as
     * misra2004, and stays empty until the first event that is not a load.
     */
    private String prevSelection = "";

    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
            int event) {
        // Load events are ignored, so prevSelection is first filled on open or apply.
        if (null == configuration || event == IManagedOptionValueHandler.EVENT_LOAD) {
            return false;
        }

        try {
            IConfiguration config = VelratorToolUtilities.getCurrentConfig(configuration);
            if (null == config) {
                return false;
            }

            // An empty toolchain version means the toolchain is unsupported, and then nothing is
            // changed or refreshed.
            boolean isSupportToolchain = !ToolchainInfoStore.getToolchainVersion(config).isEmpty();
            if (!isSupportToolchain) {
                return false;
            }

            String newSelection = getNewSelectionForVersionLow102(option.getSelectedEnum(), config, holder, option,
                    event, prevSelection);
            // Only fills prevSelection when it is still empty, so the first open records the
            // stored choice as the baseline.
            prevSelection = getDefaultPreviousValue(prevSelection, newSelection);

            // The two checks run in order. The misra2012 check sees the prevSelection returned by
            // the misra2004 check, so a choice accepted by the first can still be kept or replaced
            // by the second.
            if (event == IManagedOptionValueHandler.EVENT_APPLY) {
                // check if the selection changes to misra2004
                prevSelection = handleChangeMisraRule(configuration, option, holder, newSelection,
                        "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraFile", "misra2004", false);
                
                // check if the selection changes to misra2012
                prevSelection = handleChangeMisraRule(configuration, option, holder, newSelection,
                        "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012File", "misra2012", true);
            } else {
                // Events other than apply, such as open, accept the selection as it is, without
                // any rule check.
                prevSelection = newSelection.substring(newSelection.lastIndexOf('.') + 1);
            }

            CCRLUtilities.refreshCCRLDisplayedMisraOption(configuration, holder, prevSelection);
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
        }
        return false;
    }

    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument) {
        return false;
    }

    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument, String enumValue) {
        return true;
    }

    /**
     * Resets the given MISRA rule option to the selected MISRA standard when the
     * rule numbers are invalid.
     * @param configuration
     * @param holder
     * @param misraOption
     * @param isMisraRule2012
     * @param isValidRule
     * @throws BuildException
     */
    private void restoreDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption misraOption,
            boolean isMisraRule2012, boolean isValidRule) throws BuildException {
        // Nothing is reset while the rules are valid.
        if (isValidRule) {
            return;
        }
        IResourceInfo resInfo = VelratorToolUtilities.getResourceInfoFromConfig(configuration);
        // The option passed in is the hidden rule option for the standard being checked, and it is
        // set to the full enum id of that standard.
        if (isMisraRule2012) {
            resInfo.setOption(holder, misraOption,
                    "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2012");
        }
        else {
            resInfo.setOption(holder, misraOption,
                    "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2004");
        }
    }

    /**
     * Toolchains earlier than v1.02 do not support misra2012. When misra2012 is
     * selected there, the selection falls back to misra2004 if that was the
     * previous value, otherwise to "No check".
     */
    private String getNewSelectionForVersionLow102(String newSelection, @NonNull IConfiguration config,
            IHoldsOptions holder, IOption option, int event, String preValue) {
        // The fallback applies only when all of these hold: the event is apply or open, the first
        // v1.02 comparison gives 1, the second gives 0, and the new selection names misra2012. In
        // every other case the selection passes through unchanged.
        if ((event != IManagedOptionValueHandler.EVENT_APPLY && event != IManagedOptionValueHandler.EVENT_OPEN)
                || VelratorToolUtilities.compareToolchainVersionMatchOrEarlier(config, "v1.02") != 1
                || VelratorToolUtilities.compareToolchainVersionMatch(config, "v1.02") != 0
                || !newSelection.contains("misra2012")) {
            return newSelection;
        }

        try {
            IResourceInfo resInfo = VelratorToolUtilities.getResourceInfoFromConfig(config);

            String selectValue;
            // The fallback is misra2004 only if the previous short name names misra2004; any other
            // previous value, including an empty one, falls back to no check.
            if (!preValue.isEmpty() && preValue.contains("misra2004")) {
                selectValue = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2004";
            } else {
                selectValue = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.no";
            }
            // The enum is read back from the option that setOption returns, so the caller sees the
            // value actually stored.
            IOption retOption = resInfo.setOption(holder, option, selectValue);
            return retOption.getSelectedEnum();
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("", e);
        }

        return newSelection;
    }

    /**
     * Returns the short name of newSelection, for example misra2004 for
     * ...checkSourceByMisraC.misra2004, but only when prevSelection is empty.
     */
    private String getDefaultPreviousValue(String prevSelection, String newSelection) {
        if (prevSelection.isEmpty()) {
            // update prevSelection to newSelection when prevSelection is empty
            // by char "."
            return newSelection.substring(newSelection.lastIndexOf('.') + 1);
        } else {
            return prevSelection;
        }
    }

    private String handleChangeMisraRule(IBuildObject configuration, IOption option, IHoldsOptions holder,
            String newSelection, final String misraFileId, final String misraTypeName, final boolean isMisra2012) {
        
        // With isMisra2012 true this holds the misra2004 id, and with false the misra2012 id. In
        // each case it is the other standard's entry.
        String newMisraRuleId = (isMisra2012) ? 
                "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2004" : 
                "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2012";
        
        try {
            // When the other standard is not selected and the selection differs from
            // prevSelection, the change is accepted without checking any rules.
            if (!option.getSelectedEnum().equals(newMisraRuleId) && !newSelection.contains(prevSelection)) {
                return newSelection.substring(newSelection.lastIndexOf('.') + 1);
            }
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("", e);
        }
        
        String preMisraHideRuleId = isMisra2012 ? 
                "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule" :
                "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule";
        
        // Without the hidden rule option for this standard, the previous selection is kept.
        IOption optionCompilerMisraHideOpt = VelratorToolUtilities.getOptionById(configuration, preMisraHideRuleId);
        if (null == optionCompilerMisraHideOpt) {
            return prevSelection;
        }
        
        try {
            IOption misraSubOption = CCRLUtilities.getEnabledMisraSubOption(configuration, isMisra2012);
            boolean isMisraRuleValid = supportCheckRuleValid(configuration, holder, optionCompilerMisraHideOpt,
                    misraSubOption, misraTypeName, misraFileId, isMisra2012);
            // A change is accepted only if the entered rules are valid; otherwise prevSelection is
            // kept, and supportCheckRuleValid has already reset the hidden option.
            if (!newSelection.contains(prevSelection) && isMisraRuleValid) {
                return newSelection.substring(newSelection.lastIndexOf('.') + 1);
            }
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
        }
        return prevSelection;
    }

    /**
     * Checks whether the rule numbers entered in the enabled MISRA sub option are
     * valid for the current toolchain; when they are not, the hidden MISRA rule
     * option is reset.
     * 
     * @return true if the rule is valid
     */
    private boolean supportCheckRuleValid(IBuildObject configuration, IHoldsOptions holder, IOption option,
            IOption misraSubOption, final String misraTypeName, final String misraFileId, boolean isMisra2012) {
        // Returns true, meaning nothing to reject, when there is no enabled sub option, when the
        // sub option is the MISRA file option, or when the entered value is empty.
        try {
            if (null == misraSubOption)
                return true;
            
            // the MISRA file option has no rule numbers to check
            if (misraFileId.equals(misraSubOption.getBaseId()))
                return true;
            
            String value = misraSubOption.getStringValue();
            if (value.isEmpty())
                return true;
                     
            // The last segment of the sub option's base id names the rule group whose allowed
            // numbers are fetched for this toolchain.
            String ruleName = misraSubOption.getBaseId().substring(misraSubOption.getBaseId().lastIndexOf('.') + 1);
            IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);

            Set<String> rule = VelratorMisraUtilities.getInstance().getRuleMisraForToolchainVersion(ruleName,
                    misraTypeName, currentConfig);
            // Each number must match the dotted pattern, for example 10.1, and must belong to the
            // fetched rule set.
            boolean isMisraRuleValid = VelratorMisraUtilities.isValidMisraRuleNumbers(value,
                    rule, "[0-9]+\\.[0-9]+", true);
            restoreDefaultValue(configuration, holder, option, isMisra2012, isMisraRuleValid);
            return isMisraRuleValid;
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("", e);
        }

        // A BuildException while checking is logged and treated as valid, so the selection change
        // is not blocked.
        return true;
    }

}
