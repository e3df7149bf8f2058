/*
 * Builds the dialog for the new-solution-project wizard, handing the wizard the current project, a
 * factory that creates a fresh standalone project and a function that wraps a project as editor
 * input. The dialog re-evaluates its buttons after each progress run, and its title is copied from
 * the wizard.
 */
package com.velrator.cdt.ddsc.standalone.internal;

import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;
import com.velrator.cdt.ddsc.standalone.internal.project.StandaloneDDSCEditorInput;
import com.velrator.cdt.ddsc.standalone.wizard.internal.StandaloneFspSolutionProjectWizardV2;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

public class StandaloneFspSolutionProjectWizardHandler extends AbstractWizardHandler {

	public static final String ID = "com.velrator.cdt.ddsc.standalone.newFspSolutionProjectWizard";

	@Override
	protected WizardDialog getWizard(StandaloneDDSCProject ddscProject) {
		// The two method references let the wizard create a new project and obtain its editor
		// input later, when it needs them.
		StandaloneFspSolutionProjectWizardV2 wizard = new StandaloneFspSolutionProjectWizardV2(ddscProject, StandaloneUtil::createStandaloneDDSCProject, StandaloneFspSolutionProjectWizardHandler.this::getEditorInput);

		// The finally block refreshes the buttons even when the runnable throws or is interrupted,
		// so the dialog is not left with stale button states after a failed operation.
		WizardDialog wd = new WizardDialog(Display.getDefault().getActiveShell(), wizard) {
			@Override
			public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException {
				try {
					super.run(fork, cancelable, runnable);
				} finally {
					updateButtons();
				}
			}

		};
		wd.setTitle(wizard.getWindowTitle());
		return wd;
	}

	private IEditorInput getEditorInput(StandaloneDDSCProject ddscProject) {
		return new StandaloneDDSCEditorInput(ddscProject);
	}

	@Override
	public void openEditor(IWorkbenchPage page, StandaloneDDSCProject ddscProject) throws PartInitException {

	}

}
