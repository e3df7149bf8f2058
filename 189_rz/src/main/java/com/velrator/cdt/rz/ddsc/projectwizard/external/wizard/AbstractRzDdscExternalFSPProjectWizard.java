/*
 * Abstract base for RZ external-FSP project wizards. It gives the shared wizard flow the RZ GNU
 * ARM creation helper and leaves the remaining behaviour to concrete subclasses.
 */
package com.velrator.cdt.rz.ddsc.projectwizard.external.wizard;

import com.velrator.cdt.ddsc.projectwizardexternalfsp.generate.IDdscExternalFspProjectCreationHelper;
import com.velrator.cdt.ddsc.projectwizardexternalfsp.wizard.application.AbstractDdscExternalFSPProjectWizard;
import com.velrator.cdt.rz.ddsc.projectwizard.external.generate.RzDdscExternalFspProjectCreationHelper;

public abstract class AbstractRzDdscExternalFSPProjectWizard extends AbstractDdscExternalFSPProjectWizard {

    /*--------------------------------------------------------------*/
    protected AbstractRzDdscExternalFSPProjectWizard() {
    }
    /*--------------------------------------------------------------*/

    /**
     * @see com.velrator.cdt.ddsc.projectwizardexternalfsp.wizard.application.AbstractDdscExternalFSPProjectWizard#getProjectCreationHelper()
     */
    protected IDdscExternalFspProjectCreationHelper getProjectCreationHelper() {
        // Creates a new helper on every call, so no helper state carries over between calls. It
        // returns the general RZ helper, not the RZ/A one that sets the large code model.
        return new RzDdscExternalFspProjectCreationHelper();
    }
    
}
