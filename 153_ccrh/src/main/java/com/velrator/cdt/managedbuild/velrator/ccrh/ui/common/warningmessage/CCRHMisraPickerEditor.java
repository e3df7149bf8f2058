/*
 * Lets the user pick MISRA-C rule numbers for a comma-separated option value, and flags values
 * containing numbers that are not allowed. The picker and the warning check both get the allowed
 * rule set from getRuleData. That method reads the tool's checkSourceByMisraC option from the tool
 * settings store and asks CCRHMisraCalculator for the rules of its selected enum. No warning is
 * computed when the compiler's checkSourceByMisraC option selects its ".no" value.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui.CCRHMBUIPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.utilities.CCRHMisraCalculator;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.ui.common.VelratorMisraPickerEditor;
import com.velrator.cdt.managedbuild.velrator.ui.common.VelratorMisraRuleNumberPickerDialog;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.ui.properties.ToolSettingsPrefStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;

/**
 * MISRA-C Check rule picker editor
 */
public class CCRHMisraPickerEditor extends VelratorMisraPickerEditor { 


  /* (non-Javadoc)
   * @see VelratorMisraPickerEditor#changePressed()
   */
  @Override
  protected String changePressed() {
      
    VelratorMisraRuleNumberPickerDialog dlg = new VelratorMisraRuleNumberPickerDialog(getShell(),SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
  
    // Get rule numbers
    Set<String> ruleDataCCRH = getRuleData(); 
    String currentValue = getStringValue();
    // The dialog is seeded with the allowed rules and the current text, so it can preselect the
    // existing numbers.
    dlg.setRuleNumbers(ruleDataCCRH,currentValue);

    VelratorMisraRuleNumberPickerDialog.PickerDialogResult result = dlg.open();
    // Only an OK selection replaces the value; any other button keeps the current string
    // unchanged.
    if (VelratorMisraRuleNumberPickerDialog.PickerDialogResult.OK_SELECTION == result.getSelectedButton())
    {
        return result.getSelectedRuleNumbers();
    }
    return currentValue;
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.preference.FieldEditor#computeWarningMessage()
   */
  @Override
  public String computeWarningMessage() {
    String result = ""; //$NON-NLS-1$

    // If the option cannot be resolved, the selected enum is "", which never matches, so
    // validation still runs.
    if ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.no".equalsIgnoreCase(getSelectedEnumOfCheckSourceCodeMisraCOpt())) //$NON-NLS-1$
    {
      return result;
    }
    if (this.getStringValue() != null && !this.getStringValue().isEmpty() )
    {
      Set<String> ruleDataCCRH = getRuleData(); 
      String current = this.getStringValue();
      
      // Tokens are not trimmed, so "1.1, 2.3" yields " 2.3", which will not match a rule.
      String[] tokens = current.split(","); //$NON-NLS-1$

      // The rebuilt string equals the input only if every token is allowed, none repeats and none
      // is empty. With allowed {1.1, 2.3}: "1.1,2.3" gives no warning; "1.1,9.9" gives "1.1" and
      // "1.1,1.1" gives "1.1", both warnings; "1.1," splits to ["1.1"] and also warns.
      Set<String> checkedElements = new LinkedHashSet<String>();      
      for (String item : tokens) {
        if (ruleDataCCRH.contains(item)) {
            checkedElements.add(item);
          }
      }
      
      String validString = String.join(",", checkedElements); //$NON-NLS-1$
      result = validString.equals(current) ? "" : Messages.misraNumberInvalid; //$NON-NLS-1$
    }
    return result;
  }

  /*
   * This method getting MISRA rule idx with RE evaluation method
   * @return MISRA rule
   */
  private Set<String> getRuleData() {    
    // The set stays empty if there is no tool settings store, no configuration or a build error,
    // and then every token counts as invalid.
    Set<String> tmpRuleData = new LinkedHashSet<String>();
    IPreferenceStore store = getPreferenceStore();
    try {
    if (store instanceof ToolSettingsPrefStore) {
      // Get current configuration
      IConfiguration config = ((ToolSettingsPrefStore) store).getSelectedConfig();
      if(config != null) {
        // Base id is the preference name up to the last "."
        String baseId = getPreferenceName().substring(0,getPreferenceName().lastIndexOf('.'));
        String misraID = baseId + ".checkSourceByMisraC";  //$NON-NLS-1$
        Object[] objects = ((ToolSettingsPrefStore) store).getOption(misraID);
        // The IOption is taken from index 1 of the array returned for that id.
        IOption option = (IOption) objects[1];
          
          String selectedTypeOptId = option.getSelectedEnum();
          // Call MISRA C info  
          CCRHMisraCalculator misraCalculator = new CCRHMisraCalculator(this.getPreferenceName(), config);
          tmpRuleData  = misraCalculator.getRuleMisra(selectedTypeOptId);
      }
    }
    }catch (BuildException e) {
      // On failure, the error is logged and the set gathered so far is returned.
      CCRHMBUIPluginUtils.logException("Error getting MISRA C rule data", e);
    }
    return tmpRuleData;
  }
  /*
   * get Selected Enum Of CheckSourceCodeMisraCOpt
   * @return Selected Enum Of CheckSourceCodeMisraCOpt
   */
  private String getSelectedEnumOfCheckSourceCodeMisraCOpt()
  {
    String selectedEnum="";    
    try { 
    IPreferenceStore store = getPreferenceStore();
    if (store instanceof ToolSettingsPrefStore) {
      // Get current configuration
      IConfiguration config = ((ToolSettingsPrefStore) store).getSelectedConfig();
      if(config != null) {
        // This uses a fixed compiler option id, unlike getRuleData, which derives the id from the
        // preference name.
        IOption checkSourceCodeMisraCOpt = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC"); //$NON-NLS-1$
        if (checkSourceCodeMisraCOpt != null)
        {
          selectedEnum = checkSourceCodeMisraCOpt.getSelectedEnum();
        }
      }
    }
    }catch (BuildException e) {
      CCRHMBUIPluginUtils.logException("Error getting selected enum of 'Check source code by MISRA-C rule' option", e);
    }
    return selectedEnum;  
  }
}
