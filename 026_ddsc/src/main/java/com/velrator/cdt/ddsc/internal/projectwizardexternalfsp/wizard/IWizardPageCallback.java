package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.wizard;

import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.pages.AbstractDdscWizardPage;

/**
 * Implemented by the wizard so its pages can report back to it without depending on the concrete
 * wizard class.
 */
public interface IWizardPageCallback {

    /**
     * Callback informing the wizard that the dirty state of a page has changed.
     */
    void notifyDirtyChanged(AbstractDdscWizardPage changedPage);

    /**
     * Return the help ID for the wizard.
     */
    String getHelpContextID();
}
