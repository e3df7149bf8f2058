/*
 * Supplies the C++ variant of the external FSP application wizard for the "re" device family. It
 * hands the base wizard that family's context and an RE creation helper, which copies processor,
 * floating-point and DSP settings from the library configuration.
 */
package com.velrator.cdt.re.ddsc.projectwizard.appforlib.internal.wizard;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.projectwizardexternalfsp.generate.IDdscExternalFspProjectCreationHelper;
import com.velrator.cdt.ddsc.projectwizardexternalfsp.wizard.application.AbstractDdscExternalFSPProjectWizard;
import com.velrator.cdt.re.ddsc.projectwizard.appforlib.internal.generate.ReDdscExternalFspProjectCreationHelper;

/**
 * DDSC Re external FSP C++ project wizard.
 *
 */
public class ReExternalFspCPPProjectWizard extends AbstractDdscExternalFSPProjectWizard {

  @Override
  protected IDeviceFamilyContext getDeviceFamilyContext() {
    // Looks the family context up through the shared manager on each call.
    return DeviceFamilyContextManager.getInstance().getFamilyContext("re");
  }

  @Override
  public boolean isCpp() {
    return true;
  }

  @Override
  protected IDdscExternalFspProjectCreationHelper getProjectCreationHelper() {
    // Returns a new helper instance on every call.
    return new ReDdscExternalFspProjectCreationHelper();
  }
}
