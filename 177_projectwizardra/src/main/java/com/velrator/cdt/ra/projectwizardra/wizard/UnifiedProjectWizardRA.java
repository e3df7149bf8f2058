/*
 * Defines the RA unified project wizard, which passes its name, help context, the "ra" family
 * context, a RaDdscProjectCreationHelper and constructor references for the C and C++ external FSP
 * wizards to AbstractDDSCUnifiedProjectWizard.
 */
package com.velrator.cdt.ra.projectwizardra.wizard;

import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.projectwizard.wizard.AbstractDDSCUnifiedProjectWizard;
import com.velrator.cdt.ra.projectwizardra.Messages;
import com.velrator.cdt.ra.projectwizardra.appforlib.internal.wizard.RAExternalRACPPProjectWizard;
import com.velrator.cdt.ra.projectwizardra.appforlib.internal.wizard.RAExternalRACProjectWizard;
import com.velrator.cdt.ra.projectwizardra.internal.projectgen.helper.RaDdscProjectCreationHelper;

public class UnifiedProjectWizardRA extends AbstractDDSCUnifiedProjectWizard {
  /**
   * Read once at class initialisation, after Messages has loaded its bundle.
   */
  private static final String NEW_RA_WIZARD_NAME = Messages.AbstractRAWizard_WizardName;
  private static final String HELP_CONTEXT_ID = "com.velrator.cdt.ddsc.help.raProjectCreationContext"; //$NON-NLS-1$

  public UnifiedProjectWizardRA() {
    // Constructor references rather than instances are passed, so the base class decides when to
    // build each external wizard.
    super(NEW_RA_WIZARD_NAME, HELP_CONTEXT_ID,
          DeviceFamilyContextManager.getInstance().getFamilyContext("ra"), new RaDdscProjectCreationHelper(),
          RAExternalRACProjectWizard::new, RAExternalRACPPProjectWizard::new);
  }
}
