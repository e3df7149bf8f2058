/*
 * Base for a project-creation wizard built on the templates TemplateWizard, which also serves as
 * its own IGenerator entry point. addPages installs a standard new-project page, extended with a
 * working-set group, followed by a settings page that the subclass supplies. The model of type T
 * is created once, by calling the abstract createModel while the instance's fields are
 * initialized. When the framework asks for a generator, getGenerator pushes page settings into the
 * model, asks the subclass for an IProjectGenerator over that model, and copies the name, location
 * and working sets from the main page into it.
 */
package com.velrator.cdt.launch.dsf.debugonly.projectgen.wizard;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.launch.dsf.debugonly.projectgen.model.GenericDebugOnlyModel;
import com.velrator.cdt.launch.dsf.debugonly.projectgen.pages.IVelratorDebugOnlyWizardPage;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.tools.templates.core.IGenerator;
import org.eclipse.tools.templates.ui.TemplateWizard;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

public abstract class AbstractGenericDebugOnlyWizard<T extends GenericDebugOnlyModel>
		extends TemplateWizard implements IGenerator {

	protected static final String ID_NEW_GENERIC_DEBUGONLY_PAGE = "basicNewDebugOnlyProjectPage"; //$NON-NLS-1$
	private static final String ID_RESOURCE_WORKING_SET_PAGE = "org.eclipse.ui.resourceWorkingSetPage"; //$NON-NLS-1$

	/**
	 * createModel runs during superclass field initialization, before subclass fields are set or
	 * the subclass constructor body runs, so implementations must not rely on their own instance
	 * fields.
	 */
	private T model = createModel();
	private WizardNewProjectCreationPage mainPage;

	protected WizardNewProjectCreationPage createMainPage() {
		mainPage = new WizardNewProjectCreationPage(ID_NEW_GENERIC_DEBUGONLY_PAGE) {

			@Override
			public void createControl(Composite parent) {

				super.createControl(parent);
				// The working-set group is added after the default controls so it appears below
				// them. It uses the wizard's current selection to preselect working sets, and the
				// id array limits the choices to resource working sets.
				createWorkingSetGroup((Composite) getControl(), AbstractGenericDebugOnlyWizard.this.getSelection(),
						new String[] { ID_RESOURCE_WORKING_SET_PAGE });
				// Reapplies the dialog font so the newly added group matches the rest of the page.
				Dialog.applyDialogFont(getControl());
			}

		};
		mainPage.setTitle(getWizardName());
		mainPage.setDescription(getWizardDescription());
		return mainPage;
	}

	/**
	 * Copies the project name and every IVelratorDebugOnlyWizardPage's settings into the model;
	 * mainPage must already exist.
	 */
	protected void saveSettingsToModel() {
		T modelLocal = getModel();
		if (modelLocal != null) {
			modelLocal.setProjectName(mainPage.getProjectName());
		}

		for (IWizardPage p : getPages()) {
			if (p instanceof IVelratorDebugOnlyWizardPage) {

				((IVelratorDebugOnlyWizardPage) p).saveSettings(model);
			}
		}
	}

	@Override
	public void addPages() {
		// Order matters: the main page comes first, and mainPage must be assigned before
		// getGenerator or saveSettingsToModel reads it.
		mainPage = createMainPage();
		addPage(mainPage);
		IWizardPage debugOnlyPage = createDebugOnlyPage();
		addPage(debugOnlyPage);

	}

	protected T getModel() {
		return model;
	}

	protected IWizardPage getMainPage() {
		return mainPage;
	}

	@Override
	protected IGenerator getGenerator() {
		// Calls the subclass's one-argument overload, not the no-argument method above. The
		// generator then gets its name, location and working sets straight from the main page
		// rather than from the model.
		saveSettingsToModel(model);
		IProjectGenerator generator = getProjectGenerator(model);
		generator.setProjectName(mainPage.getProjectName());
		generator.setLocationURI(mainPage.getLocationURI());
		generator.setWorkingSets(mainPage.getSelectedWorkingSets());
		return generator;
	}

	protected abstract String getWizardName();

	protected abstract String getWizardDescription();

	protected abstract @NonNull T createModel();

	protected abstract void saveSettingsToModel(T model);

	protected abstract @NonNull IProjectGenerator getProjectGenerator(@NonNull T model);

	protected abstract WizardPage createDebugOnlyPage();

}
