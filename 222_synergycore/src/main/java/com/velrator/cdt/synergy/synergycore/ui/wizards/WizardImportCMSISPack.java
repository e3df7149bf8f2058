/*
 * Eclipse import wizard with one page: the user chooses a CMSIS pack file there, and on Finish the
 * wizard passes that path to PackUtils.importToPackFile. It then reports success in a message
 * dialog, or shows a fixed failure text followed by the collected error detail. The page must have
 * been added before performFinish runs, because the file name is read from it.
 */
package com.velrator.cdt.synergy.synergycore.ui.wizards;

import com.velrator.cdt.synergy.packs.utils.PackUtils;
import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class WizardImportCMSISPack extends Wizard implements IImportWizard {
	
	private static final String PACK_IMPORT_WIZARD_TITLE = "Import Synergy CMSIS Pack";
	private static final String PACK_IMPORT_WIZARD_SUCCESSFUL = "Pack file was sucessfully imported";
	private static final String PACK_IMPORT_WIZARD_FAILED = "Pack file could not be imported. ";
	private WizardImportCMSISPackPage pageMain;

	public WizardImportCMSISPack() {
		super();
		setWindowTitle(PACK_IMPORT_WIZARD_TITLE);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setNeedsProgressMonitor(true);
	}

	@Override
	public void addPages() {
		// The page title reuses the wizard title, and pageMain is kept so performFinish can read
		// the chosen path.
		pageMain = new WizardImportCMSISPackPage(PACK_IMPORT_WIZARD_TITLE);
		addPage(pageMain);
	}

	@Override
	public boolean performFinish() {
		boolean allowFinish = true;

		StringBuilder errorMsg = new StringBuilder();
		// errorMsg is handed to the import, so whatever it holds afterwards is shown after the
		// failure text and a blank line.
		if (PackUtils.importToPackFile(pageMain.getPackFileName(), errorMsg)) {
			CommonUiUtils.showMessageDialog(PACK_IMPORT_WIZARD_SUCCESSFUL, PACK_IMPORT_WIZARD_TITLE, 2);
		} else {
			CommonUiUtils.showMessageDialog(PACK_IMPORT_WIZARD_FAILED + System.lineSeparator() + 
					System.lineSeparator() + errorMsg, PACK_IMPORT_WIZARD_TITLE, 4);
			// Returning false keeps the wizard open, so the user can pick another file and retry.
			allowFinish = false;
		}

		return allowFinish;
	}
}
