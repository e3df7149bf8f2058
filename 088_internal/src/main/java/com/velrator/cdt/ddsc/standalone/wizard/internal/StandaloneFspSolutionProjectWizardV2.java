/*
 * Drives the second version of the standalone new-solution wizard, where a shared generator
 * creates the projects and this wizard opens the solution's configuration editor afterwards. The
 * constructor installs a project factory in StandaloneDdscGenericProjectGenerator through a static
 * setter. That factory records each project it makes, so the state is shared by every user of that
 * generator. The last project recorded is taken as the solution once generation finishes. On
 * dispose the plain factory is put back.
 */
package com.velrator.cdt.ddsc.standalone.wizard.internal;

import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;
import com.velrator.cdt.ddsc.projectgen.standalone.StandaloneDdscGenericProjectGenerator;
import com.velrator.cdt.ddsc.projectwizard.model.IDdscSgModel;
import com.velrator.cdt.ddsc.projectwizard.wizard.DdscFspSolutionWizardV2;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

public class StandaloneFspSolutionProjectWizardV2 extends DdscFspSolutionWizardV2 {

	private static final String HELP_CONTEXT_ID = "";
	private Function<StandaloneDDSCProject, IEditorInput> fEditorInputProvider;
	/**
	 * Filled only by the factory installed in the constructor, in the order the generator asks for
	 * projects.
	 */
	private List<StandaloneDDSCProject> generatedProjects = new ArrayList<>();
	private Supplier<StandaloneDDSCProject> fProjectFactory;

	public StandaloneFspSolutionProjectWizardV2(StandaloneDDSCProject ddscProject,
			Supplier<StandaloneDDSCProject> projectFactory,
			Function<StandaloneDDSCProject, IEditorInput> editorInputProvider) {
		super(getWizardTitle(ddscProject), HELP_CONTEXT_ID, ddscProject.getDeviceFamilyContext(), false);
		this.fEditorInputProvider = editorInputProvider;
		this.fProjectFactory = projectFactory;
		// The setter is static, so a wizard built later replaces this factory, and projects it
		// creates are then recorded in that wizard and not here.
		StandaloneDdscGenericProjectGenerator.setfProjectFactory(() -> {
			StandaloneDDSCProject standaloneProject = projectFactory.get();
			this.generatedProjects.add(standaloneProject);
			return standaloneProject;
		});
	}

	@Override
	public void dispose() {
		// Hand the generator the plain factory so it no longer refers to this closed wizard.
		StandaloneDdscGenericProjectGenerator.setfProjectFactory(fProjectFactory);
		super.dispose();
	}

	@Override
	protected IDdscSgModel createModel() {
		return new StandaloneDdscSgModel(getfFamilyContext().getFamilyId());
	}

	@Override
	protected IWizardPage createSolutionDetailsPage(String pageName, String description) {
		return new StandaloneSolutionDetailsPage(pageName, description);
	}

	private static String getWizardTitle(IDDSCProject project) {
		return MessageFormat.format(Messages.StandaloneNewSolutionProjectWizard_WizardTitle,
				project.getDeviceFamilyContext().getFamilyDisplayName());
	}
	
	@Override
	protected void postGenerateActions() {
		// Relies on the solution being the last project the generator created; an empty list
		// throws IndexOutOfBoundsException.
		StandaloneDDSCProject solutionProject = this.generatedProjects.get(this.generatedProjects.size()-1);
		File solutionConfigFile = solutionProject.getConfigurationFile();
		// The editor input comes from the provider given to the constructor, and the opened editor
		// is then moved to the page for this configuration file.
		IEditorPart editor = openSolutionConfigEditor(fEditorInputProvider.apply(solutionProject));
		setActiveConfigPage(solutionConfigFile, editor);
	}

}
