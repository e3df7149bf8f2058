package com.velrator.cdt.managedbuild.velrator.ccrh.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.ui.basicfieldeditor.BasicDecStringFieldEditor;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;

/**
 * Field editor for checking value of the Xno_warning option.
 */
public class CommonXnoWarningStringFieldEditor extends BasicDecStringFieldEditor {

  /** Option with mulitple ranges */
  private static final String MULTIPLE_RANGES_FOR_V106_AND_EARLIER = "20000-29999,50000-59999"; //$NON-NLS-1$
  
  /** Option with single ranges*/
  private static final String SINGLE_RANGE_FOR_V107_AND_LATER = "10000-59999"; //$NON-NLS-1$

  @Override
  public String computeWarningMessage() {

    IConfiguration config = getConfiguration();
    // Applying method: "is V1.06" or "is V1.06 and earlier" 
    boolean isV106andEarlier = VelratorToolUtilities.compareToolchainVersionMatchOrEarlier(config, "v1.06") == 1; //$NON-NLS-1$
    
    if(isV106andEarlier) {
      // add allowable range and warning message for version v1.06 and below
      getOption().setFieldEditorExtraArgument(MULTIPLE_RANGES_FOR_V106_AND_EARLIER);
      String[] warnings = new String[2];
      warnings[1] = Messages.commonXnoWarningMultipleRanges;
      setWarningMessage(warnings);
    } else {
      // add allowable range and warning message for later versions
      getOption().setFieldEditorExtraArgument(SINGLE_RANGE_FOR_V107_AND_LATER);
      String[] warnings = new String[2];
      warnings[1] = Messages.commonXnoWarningSingleRange;
      setWarningMessage(warnings);
    }
    

    // An empty value is accepted without a warning.
    if(!getStringValue().isEmpty()) {
      return super.evaluationProcess();
    }
    return ""; //$NON-NLS-1$
  }

}
