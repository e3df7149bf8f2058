/*
 * Import wizard with a single page that creates a project and then converts it. The constructor
 * binds the wizard to its own dialog-settings section under the activator's settings and creates
 * that section on first use. On finish the page creates the project: if that fails the wizard
 * stays open, otherwise the conversion is queued on the UI thread and runs after finish returns,
 * looking up the project in the workspace by the name the page recorded.
 */
package com.velrator.cdt.projectconverter.ds5rz.armnone.importwizard;

import com.velrator.cdt.projectconverter.ds5rz.armnone.converter.DS5ImportActivator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard for importing and converting a DS5 project
 *
 */
public class DS5ImportConvertWizard extends Wizard implements IImportWizard {
	private static final String PROJECT_WIZARD = "ProjectConvertWizard";//$NON-NLS-1$
	private DS5ImportWizardPage mainPage;
	
	public DS5ImportConvertWizard() {
		setNeedsProgressMonitor(true);
		IDialogSettings workbenchSettings = DS5ImportActivator.getDefault().getDialogSettings();
		IDialogSettings wizardSettings = workbenchSettings.getSection(PROJECT_WIZARD);
		if (wizardSettings == null) {
			wizardSettings = workbenchSettings.addNewSection(PROJECT_WIZARD);
		}
		setDialogSettings(wizardSettings);
	}
	
	public void init(IWorkbench workbench, IStructuredSelection structuredSelection) {

		setWindowTitle(Messages.DS5ImportConvertWizard_DS5_Import);
	}
	
	@Override
	public void addPages() {
		super.addPages();
		mainPage = new DS5ImportWizardPage(PROJECT_WIZARD);
		addPage(mainPage);
	}
	
	@Override
	public boolean performCancel() {
		// Cancelling always closes the wizard and runs no cleanup.
		return true;
	}
	
	@Override
	public boolean performFinish() {
		// The conversion is scheduled only when createProject returns true.
		boolean isCreated = mainPage.createProject();
		if (!isCreated) {
			return false;
		}
		 // asyncExec only queues the runnable, so the conversion starts after this method has
		 // returned and the wizard has finished.
		 Display.getCurrent().asyncExec(new Runnable(){
			 
			  @Override
			  public void run(){
				  DS5ImportWizardPage.ProjectProperties record = mainPage.getProjectProperties();
				  IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(record.getProjectName());
				  DS5ConversionProcess convertProcessObj = new DS5ConversionProcess();
				  convertProcessObj.invokeModules(project);
			  }});
		return isCreated;
	}
}
