package com.velrator.cdt.synergy.navigableprojectwizard.pages;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Navigable wizard page internal interface.
 * 
 */
@Deprecated
public interface INavigableWizardPageInternal extends IWizardPage {

  /**
   * Makes this page the one shown in the wizard container.
   */
  public void activatePage();

  /**
   * Tells this page that another page's error state has changed.
   */
  public void notifySiblingStateChanged(INavigableWizardPageInternal wizardPage);

  /**
   * Use to validate page. This method should be called when externally changes have been made to
   * page content.
   */
  public void validate();
}
