package com.velrator.cdt.ddsc.projectwizard.pages;

import com.velrator.cdt.ddsc.projectwizard.model.IDdscSgModel;

/**
 * Wizard page that is given the solution model.
 */
public interface IDdscSolutionWizardPage
{
    /**
     * Called before the page is shown, because setVisible relies on the model.
     */
    void setModel(IDdscSgModel model);
}
