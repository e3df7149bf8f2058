/*
 * Supplies the concrete pieces the abstract wizard asks for: fixed title and description strings,
 * a fresh GenericDebugOnlyModel, one GenericDebugOnlyWizardPage and a
 * VelratorDebugOnlyProjectGenerator. The settings page is kept in a field so that
 * saveSettingsToModel can hand the model to it when the generator is requested.
 */
package com.velrator.cdt.launch.dsf.debugonly.projectgen.wizard;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.launch.dsf.debugonly.projectgen.generate.VelratorDebugOnlyProjectGenerator;
import com.velrator.cdt.launch.dsf.debugonly.projectgen.model.GenericDebugOnlyModel;
import com.velrator.cdt.launch.dsf.debugonly.projectgen.pages.GenericDebugOnlyWizardPage;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.wizard.WizardPage;

/**
 * Concrete wizard with one settings page, backed by GenericDebugOnlyModel and
 * VelratorDebugOnlyProjectGenerator.
 */
public class GenericDebugOnlyWizard extends AbstractGenericDebugOnlyWizard<GenericDebugOnlyModel> {

	private static final String NEW_DEBUG_ONLY_WIZARD_NAME = "Debug Only";

	private static final String NEW_DEBUG_ONLY_WIZARD_DESCRIPTION = "Create a Debug Only project";

	private GenericDebugOnlyWizardPage debugOnlyPage;

	@Override
	protected String getWizardName() {
		return NEW_DEBUG_ONLY_WIZARD_NAME;
	}

	@Override
	protected String getWizardDescription() {
		return NEW_DEBUG_ONLY_WIZARD_DESCRIPTION;
	}

	@Override
	protected GenericDebugOnlyModel createModel() {
		return new GenericDebugOnlyModel();
	}

	@Override
	protected WizardPage createDebugOnlyPage() {
		// Stored in the field because saveSettingsToModel depends on it; if that method ran before
		// addPages created the page, it would throw a NullPointerException.
		debugOnlyPage = new GenericDebugOnlyWizardPage(
				"projectDebugOnlySettingsPage"); //$NON-NLS-1$
		// The page reuses the wizard name as its title.
		debugOnlyPage.setTitle(getWizardName());
		return debugOnlyPage;

	}

	@Override
	protected void saveSettingsToModel(GenericDebugOnlyModel model) {
		debugOnlyPage.saveSettings(model);

	}

	@Override
	protected @NonNull IProjectGenerator getProjectGenerator(@NonNull GenericDebugOnlyModel model) {
		return new VelratorDebugOnlyProjectGenerator<>(model);
	}
}
