/*
 * Defines the unified "rrq" project wizard. It passes the base wizard a localized name, a help
 * context id, the family context, a project creation helper and factories for the C and C++
 * external-FSP application wizards.
 */
package com.velrator.cdt.rrq.ddsc.projectwizard.wizard;

import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.projectwizard.wizard.AbstractDDSCUnifiedProjectWizard;
import com.velrator.cdt.rrq.ddsc.projectwizard.Messages;
import com.velrator.cdt.rrq.ddsc.projectwizard.appforlib.internal.wizard.RrqExternalFspCPPProjectWizard;
import com.velrator.cdt.rrq.ddsc.projectwizard.appforlib.internal.wizard.RrqExternalFspCProjectWizard;
import com.velrator.cdt.rrq.ddsc.projectwizard.internal.projectgen.helper.RrqDdscProjectCreationHelper;

/**
 * This class is the wizard page for RRQ project.
 *
 */
public class RrqDdscProjectWizard extends AbstractDDSCUnifiedProjectWizard {

	/**
	 * Read from Messages, so the name comes from the localized bundle.
	 */
	private static final String WIZARD_NAME = Messages.RrqDdscProjectWizard_WizardName;
	private static final String HELP_CONTEXT_ID = "rrqpg_wizard";

	public RrqDdscProjectWizard() {
		// The two external-FSP wizards are passed as suppliers, so each is built only when the
		// base wizard calls its supplier.
		super(WIZARD_NAME, HELP_CONTEXT_ID,
				DeviceFamilyContextManager.getInstance().getFamilyContext("rrq"),
				new RrqDdscProjectCreationHelper(),
				() -> new RrqExternalFspCProjectWizard(),
				() -> new RrqExternalFspCPPProjectWizard());
	}
}
