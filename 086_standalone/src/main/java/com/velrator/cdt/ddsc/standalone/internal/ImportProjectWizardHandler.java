/*
 * Supplies the import-project wizard for the abstract wizard handler: a dialog on the available
 * shell that wraps a StandaloneImportProjectWizard built for the given project.
 */
package com.velrator.cdt.ddsc.standalone.internal;

import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;
import com.velrator.cdt.ddsc.standalone.wizard.internal.StandaloneImportProjectWizard;

import org.eclipse.jface.wizard.WizardDialog;

public class ImportProjectWizardHandler extends AbstractWizardHandler
{
    @Override
    protected WizardDialog getWizard(StandaloneDDSCProject ddscProject)
    {
        return new WizardDialog(CommonUiUtils.getAvailableShell(), new StandaloneImportProjectWizard(ddscProject));
    }
}
