/*
 * Supplies the C variant of the external-FSP application-for-library wizard for the "rrq" device
 * family. It matches the C++ wizard except that its language flag is false, and it uses the same
 * family context and library-settings-copying helper.
 */
package com.velrator.cdt.rrq.ddsc.projectwizard.appforlib.internal.wizard;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.projectwizardexternalfsp.generate.IDdscExternalFspProjectCreationHelper;
import com.velrator.cdt.ddsc.projectwizardexternalfsp.wizard.application.AbstractDdscExternalFSPProjectWizard;
import com.velrator.cdt.rrq.ddsc.projectwizard.appforlib.internal.generate.RrqDdscExternalFspProjectCreationHelper;

/**
 * This class is the wizard page for RRQ external FSP Application for Library project.
 *
 */
public class RrqExternalFspCProjectWizard extends AbstractDdscExternalFSPProjectWizard {

	/**
	 * Constructor.
	 */
	public RrqExternalFspCProjectWizard() {
		super();
	}

	@Override
	protected IDeviceFamilyContext getDeviceFamilyContext() {
		// The same family key as the C++ wizard, so both variants target one device family.
		return DeviceFamilyContextManager.getInstance().getFamilyContext("rrq");
	}

	@Override
	public boolean isCpp() {
		// False marks the project as C rather than C++.
		return false;
	}

	@Override
	protected IDdscExternalFspProjectCreationHelper getProjectCreationHelper() {
		return new RrqDdscExternalFspProjectCreationHelper();
	}
}
