/*
 * Supplies the wizard dialog and editor that the base handler uses for the
 * solution-for-existing-project-chain flow. getWizard marks the standalone project as a solution
 * project and wraps the chain wizard in a dialog; the wizard resolves its bundle chain list
 * through StandaloneUtil. openEditor then shows the project in the solution settings editor.
 */
package com.velrator.cdt.ddsc.standalone.internal;

import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;
import com.velrator.cdt.ddsc.standalone.internal.project.StandaloneDDSCEditorInput;
import com.velrator.cdt.ddsc.standalone.wizard.internal.StandaloneSolutionForExistingProjectChainWizard;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

public class SolutionProjectForExistingProjectChainWizardHandler extends AbstractWizardHandler {

	private static final String SOLUTION_EDITOR_ID = "com.velrator.cdt.ddsc.settingseditor.editors.DDSCSolutionSettingsEditor"; //$NON-NLS-1$

	public static final String ID = "com.velrator.cdt.ddsc.standalone.newSolutionProjectForExistingProjectChainWizard"; //$NON-NLS-1$

	@Override
	protected WizardDialog getWizard(StandaloneDDSCProject ddscProject) {
		// The flag is set before the wizard is built, so the wizard receives a project that is
		// already marked as a solution project.
		ddscProject.setSolutionProject(true);
		StandaloneSolutionForExistingProjectChainWizard wizard = new StandaloneSolutionForExistingProjectChainWizard(ddscProject,
				StandaloneUtil::resolveBundleChainList);

		WizardDialog wizardDialog = new WizardDialog(Display.getDefault().getActiveShell(), wizard) {
			@Override
			public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable)
					throws InvocationTargetException, InterruptedException {
				try {
					super.run(fork, cancelable, runnable);
				} finally {
					// Button states are recomputed from the wizard's current state after every
					// run, including a run that throws or is interrupted.
					updateButtons();
				}
			}
		};
		wizardDialog.setTitle(wizard.getWindowTitle());
		return wizardDialog;
	}

	@Override
	public void openEditor(IWorkbenchPage page, StandaloneDDSCProject ddscProject) throws PartInitException {
		StandaloneDDSCEditorInput editorInput = new StandaloneDDSCEditorInput(ddscProject);
		page.openEditor(editorInput, SOLUTION_EDITOR_ID);
	}

}
