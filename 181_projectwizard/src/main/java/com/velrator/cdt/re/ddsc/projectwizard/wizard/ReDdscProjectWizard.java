/*
 * Builds the RE unified project wizard by passing the base class five things: its localized name,
 * its help context id, the "re" family context, an RE creation helper, and constructor references
 * for the C and C++ external FSP wizards.
 */
package com.velrator.cdt.re.ddsc.projectwizard.wizard;

import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.projectwizard.wizard.AbstractDDSCUnifiedProjectWizard;
import com.velrator.cdt.re.ddsc.projectwizard.Messages;
import com.velrator.cdt.re.ddsc.projectwizard.appforlib.internal.wizard.ReExternalFspCPPProjectWizard;
import com.velrator.cdt.re.ddsc.projectwizard.appforlib.internal.wizard.ReExternalFspCProjectWizard;
import com.velrator.cdt.re.ddsc.projectwizard.internal.projectgen.helper.ReDdscProjectCreationHelper;

/**
 *
 * DDSC RE Unified Wizard.
 *
 */
public class ReDdscProjectWizard extends AbstractDDSCUnifiedProjectWizard {

  private static final String WIZARD_NAME = Messages.ReDdscProjectWizard_WizardName;
  private static final String HELP_CONTEXT_ID = "repg_wizard"; //$NON-NLS-1$

  public ReDdscProjectWizard() {
    // The method references defer creating each sub-wizard until the base class invokes them.
    super(WIZARD_NAME, HELP_CONTEXT_ID, DeviceFamilyContextManager.getInstance().getFamilyContext("re"),
        new ReDdscProjectCreationHelper(), ReExternalFspCProjectWizard::new, ReExternalFspCPPProjectWizard::new);
  }

}
