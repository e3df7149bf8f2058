package com.velrator.cdt.ddsc.standalone.internal;

import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;
import com.velrator.cdt.ddsc.standalone.internal.project.StandaloneDDSCEditorInput;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * An abstract class for wizard handlers. It handles the wizard's creation and
 * execution, and, if finished, enforces the opening of a DDSC Settings editor
 * for a supplied DDSC standalone project.
 */
public abstract class AbstractWizardHandler extends AbstractHandler {

	public static final String EDITOR_ID = "com.velrator.cdt.ddsc.settingseditor.editors.DDSCSettingsEditor"; //$NON-NLS-1$

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Get the workbench's active page for the callback below.
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

		// Extract parameter value from the event.
		Object projectParam = event.getParameters().get("FSP_Project");

		StandaloneDDSCProject ddscProject;
		// A project passed as the "FSP_Project" event parameter is reused; any other value, or
		// none, makes a fresh project.
		if (projectParam instanceof StandaloneDDSCProject p) {
			// Use parameter value.
			ddscProject = p;
		} else {
			// Fall-back, create new project without any applied FSP module.
			ddscProject = StandaloneUtil.createStandaloneDDSCProject();
		}

		WizardDialog wd = getWizard(ddscProject);

		// The editor opens only when the wizard did not end with CANCEL.
		if (wd.open() == WizardDialog.CANCEL) {
			return null;
		}

		// open editor
		try {
			openEditor(page, ddscProject);
		} catch (PartInitException e) {
			// Wrapped because execute may only throw ExecutionException.
			throw new ExecutionException("An unexpected error has occurred opening the editor.", e);
		}

		return null;
	}

	/**
	 * Opens the DDSC Settings editor for the supplied project in the given page.
	 * 
	 * @param page the page to open the editor in.
	 * @param ddscProject the project to be opened in the editor.
	 * @throws PartInitException if the editor cannot be initialized for the input.
	 */
	public void openEditor(IWorkbenchPage page, StandaloneDDSCProject ddscProject)
			throws PartInitException {
		StandaloneDDSCEditorInput editorInput = new StandaloneDDSCEditorInput(ddscProject);
		page.openEditor(editorInput, EDITOR_ID);
	}

	/**
	 * Returns a JFace Wizard for the solution to use.
	 * 
	 * @param ddscProject a previously initialized standalone DDSC project object.
	 * @return the wizard dialog to open.
	 */
	protected abstract WizardDialog getWizard(StandaloneDDSCProject ddscProject);

}
