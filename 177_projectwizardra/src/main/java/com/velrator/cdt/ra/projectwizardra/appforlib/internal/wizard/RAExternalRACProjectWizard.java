/*
 * Supplies the C variant of the external FSP application wizard; it matches
 * RAExternalRACPPProjectWizard except that isCpp returns false, and uses the same "ra" context and
 * RaDdscExternalFspProjectCreationHelper.
 */
package com.velrator.cdt.ra.projectwizardra.appforlib.internal.wizard;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.projectwizardexternalfsp.generate.IDdscExternalFspProjectCreationHelper;
import com.velrator.cdt.ddsc.projectwizardexternalfsp.wizard.application.AbstractDdscExternalFSPProjectWizard;

/**
 * RA C wizard for external FSP
 *
 */
public class RAExternalRACProjectWizard extends AbstractDdscExternalFSPProjectWizard {

  @Override
  protected IDeviceFamilyContext getDeviceFamilyContext() {
    return DeviceFamilyContextManager.getInstance().getFamilyContext("ra");
  }

  @Override
  public boolean isCpp() {
    // Returning false marks the generated project as C rather than C++.
    return false;
  }

  @Override
  protected IDdscExternalFspProjectCreationHelper getProjectCreationHelper() {
    // Each call returns a new helper, of the same type the C++ wizard uses.
    return new RaDdscExternalFspProjectCreationHelper();
  }

}
