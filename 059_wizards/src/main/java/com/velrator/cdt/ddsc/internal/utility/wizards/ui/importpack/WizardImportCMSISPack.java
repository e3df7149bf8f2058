/*
 * Runs a one-page workbench import wizard that copies a CMSIS pack for a chosen device family. The
 * page collects a pack file path and a family context. On Finish, performFinish passes them to
 * PackUtils together with an error buffer and an overwrite-confirmation callback, then reports
 * success or the collected error text. addPages must run before performFinish, because it is what
 * assigns pageMain.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.importpack;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.packs.utils.PackUtils;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Main controller class for importing CMSIS pack.
 *
 */
public class WizardImportCMSISPack extends Wizard implements IImportWizard {

	/**
	 * These constants are read from Messages once, when this class initializes, so Messages must
	 * already be filled by then.
	 */
	private static final String PACK_IMPORT_WIZARD_TITLE = Messages.WizardImportCMSISPack_WizardTitle;
	private static final String PACK_IMPORT_WIZARD_SUCCESSFUL = Messages.WizardImportCMSISPack_ImportSuccessful;
	private static final String PACK_IMPORT_WIZARD_FAILED = Messages.WizardImportCMSISPack_ImportFailed;
	private static final String IMPORT_PACK_WARNING_TITLE = Messages.WizardImportCMSISPack_WarningTitle;
	private static final String IMPORT_PACK_WARNING_OVERWRITE = Messages.WizardImportCMSISPack_OverwritePackConfirmation;

	private WizardImportCMSISPackPage pageMain;
	private String defaultDeviceFamilyContextId;

	/**
	 * Create wizard to import pack.
	 */
	public WizardImportCMSISPack() {
		// A null id means no family is preselected on the page.
		this(null);
	}

	/**
	 * Create wizard to import pack.
	 *
	 * @param defaultDeviceFamilyContextId
	 *            Default family context id.
	 */
	public WizardImportCMSISPack(String defaultDeviceFamilyContextId) {
		setWindowTitle(PACK_IMPORT_WIZARD_TITLE);
		this.defaultDeviceFamilyContextId = defaultDeviceFamilyContextId;
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// This only requests a progress area; nothing here reports progress to it.
		setNeedsProgressMonitor(true);
	}

	@Override
	public void addPages() {
		pageMain = new WizardImportCMSISPackPage(PACK_IMPORT_WIZARD_TITLE, defaultDeviceFamilyContextId);
		addPage(pageMain);
	}

	@Override
	public boolean performFinish() {
		boolean allowFinish = true;
		StringBuilder errorMsg = new StringBuilder();
		// The JFace default lets Finish run only when the page is complete, and the page marks
		// itself complete only after a family is chosen, so familyContext is set here in normal
		// use.
		IDeviceFamilyContext familyContext = pageMain.getFamilyContext();
		PackUtils packUtils = new PackUtils(familyContext);
		// The overwrite question is passed as a callback, so the user is asked only if PackUtils
		// invokes it, and the yes/no answer goes back to it.
		if (packUtils.importToPackFile(pageMain.getPackFileName(), errorMsg, () -> {
			return MessageDialog.openQuestion(getShell(), IMPORT_PACK_WARNING_TITLE, IMPORT_PACK_WARNING_OVERWRITE);
		})) {
			CommonUiUtils.showMessageDialog(PACK_IMPORT_WIZARD_SUCCESSFUL, PACK_IMPORT_WIZARD_TITLE,
					2);
		} else {
			// The two line separators leave a blank line between the failure headline and whatever
			// detail importToPackFile wrote into errorMsg.
			CommonUiUtils.showMessageDialog(
					PACK_IMPORT_WIZARD_FAILED + System.lineSeparator() + System.lineSeparator() + errorMsg,
					PACK_IMPORT_WIZARD_TITLE, 4);
			// Returning false keeps the wizard open, so the user can change the file or family and
			// try again.
			allowFinish = false;
		}
		return allowFinish;
	}

}
