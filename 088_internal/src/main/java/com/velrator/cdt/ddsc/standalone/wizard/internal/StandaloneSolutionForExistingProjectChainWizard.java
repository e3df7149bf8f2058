/*
 * Wizard that creates a solution for an existing standalone project. The constructor builds
 * generation helpers from the project's device family context and one model limited to IDE project
 * types available on standalone. The single selection page and the generator share that model.
 * performFinish runs the generator in the container's forked, cancelable progress context, and
 * reports failure by logging it and returning false.
 */
package com.velrator.cdt.ddsc.standalone.wizard.internal;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectTypeInfo;
import com.velrator.cdt.ddsc.internal.projectgen.helper.ProjectGenerationUtils;
import com.velrator.cdt.ddsc.project.standalone.IStandaloneBundleChainResolver;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.tools.templates.core.IGenerator;
import org.eclipse.tools.templates.ui.TemplateWizard;

@SuppressWarnings("restriction")
public class StandaloneSolutionForExistingProjectChainWizard extends TemplateWizard {

	private StandaloneDDSCProject ddscProject;
	private ProjectGenerationUtils projectGenerationUtils;
	private StandaloneNewSolutionProjectModel model;
	private IStandaloneBundleChainResolver bundleChainResolver;

	public StandaloneSolutionForExistingProjectChainWizard(StandaloneDDSCProject ddscProject, IStandaloneBundleChainResolver bundleChainResolver) {
		this.ddscProject = ddscProject;
		this.bundleChainResolver = bundleChainResolver;
		projectGenerationUtils = new ProjectGenerationUtils(ddscProject.getDeviceFamilyContext());
		model = new StandaloneNewSolutionProjectModel(projectGenerationUtils.getIdeProjectTypes(IIdeProjectTypeInfo::isAvailableOnStandalone));
	}

	@Override
	public void addPages() {
		StandaloneSolutionWizardPage fProjectChainSelectPage = null;
		// The page and the generator receive the same model instance, so choices made on the page
		// reach generation.
		fProjectChainSelectPage = new StandaloneSolutionWizardPage("fspProjectChain", ddscProject, model, bundleChainResolver); //$NON-NLS-1$
		fProjectChainSelectPage.setTitle(Messages.StandaloneSolutionWizard_Title);
		fProjectChainSelectPage.setDescription(Messages.StandaloneSolutionWizardPage_Description);
		addPage(fProjectChainSelectPage);
	}

	@Override
	protected IGenerator getGenerator() {
		// Creates a new generator on each call, which uses the model as it stands at that moment.
		return new StandaloneSolutionGenerator(ddscProject, model);
	}

	public StandaloneNewSolutionProjectModel getModel() {
		return model;
	}

	@Override
	public boolean performFinish() {
		IGenerator generator = getGenerator();
		try {
			// fork=true runs generation off the UI thread, and cancelable=true lets the user
			// cancel through the monitor.
			getContainer().run(true, true, m -> {
				try {
					generator.generate(m);
				} catch (CoreException e1) {
					// The runnable's signature does not allow CoreException, so it is wrapped here
					// and handled by the outer catch.
					throw new InvocationTargetException(e1);
				}
			});
			return true;
		} catch (InvocationTargetException | InterruptedException e) {
			ILog.get().error("Error generating project: ", e); //$NON-NLS-1$
			// Returning false keeps the wizard open after a failure or cancellation.
			return false;
		}
	}
}
