/*
 * Supplies the C++ variant of the external-FSP application-for-library wizard for the "rrq" device
 * family. Its overrides give the base wizard the family context, the language flag and a helper
 * that copies processor, floating point and DSP settings from the library.
 */
package com.velrator.cdt.rrq.ddsc.projectwizard.appforlib.internal.wizard;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.projectwizardexternalfsp.generate.IDdscExternalFspProjectCreationHelper;
import com.velrator.cdt.ddsc.projectwizardexternalfsp.wizard.application.AbstractDdscExternalFSPProjectWizard;
import com.velrator.cdt.rrq.ddsc.projectwizard.appforlib.internal.generate.RrqDdscExternalFspProjectCreationHelper;

/**
 * This class is the wizard page for RRQPG external FSP Application for Library project.
 *
 */
public class RrqExternalFspCPPProjectWizard extends AbstractDdscExternalFSPProjectWizard {

	/**
	 * Constructor.
	 */
	public RrqExternalFspCPPProjectWizard() {
		super();
	}

	@Override
	protected IDeviceFamilyContext getDeviceFamilyContext() {
		// The context is looked up by key on each call instead of being cached here.
		return DeviceFamilyContextManager.getInstance().getFamilyContext("rrq");
	}

	@Override
	public boolean isCpp() {
		return true;
	}

	@Override
	protected IDdscExternalFspProjectCreationHelper getProjectCreationHelper() {
		// Returns a new helper instance on every call.
		return new RrqDdscExternalFspProjectCreationHelper();
	}
}
