/*
 * Supplies the C++ variant of the external FSP application wizard by answering the hooks of
 * AbstractDdscExternalFSPProjectWizard with the "ra" device family context, a true isCpp flag and
 * an RA creation helper.
 */
package com.velrator.cdt.ra.projectwizardra.appforlib.internal.wizard;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.projectwizardexternalfsp.generate.IDdscExternalFspProjectCreationHelper;
import com.velrator.cdt.ddsc.projectwizardexternalfsp.wizard.application.AbstractDdscExternalFSPProjectWizard;

/**
 * RA wizard for external FSP
 *
 */
public class RAExternalRACPPProjectWizard extends AbstractDdscExternalFSPProjectWizard {

  @Override
  protected IDeviceFamilyContext getDeviceFamilyContext() {
    // The context is looked up by the "ra" key on every call; this class keeps no copy of it.
    return DeviceFamilyContextManager.getInstance().getFamilyContext("ra");
  }

  @Override
  public boolean isCpp() {
    return true;
  }

  @Override
  protected IDdscExternalFspProjectCreationHelper getProjectCreationHelper() {
    // Each call returns a new helper instance.
    return new RaDdscExternalFspProjectCreationHelper();
  }

}
