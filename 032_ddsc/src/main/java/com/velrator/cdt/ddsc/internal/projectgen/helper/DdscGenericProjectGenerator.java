/*
 * Generates one project from a parameter set. Arguments are applied and checked first, then the
 * family's project creation helper builds the project, and the result is kept for
 * getGeneratedProject. Argument errors stop generation and are returned as a converted status;
 * creation failures are added as an error to the returned MultiStatus. The static validate runs
 * only the argument step on a throwaway generator, so it checks parameters without creating a
 * project.
 */
package com.velrator.cdt.ddsc.internal.projectgen.helper;

import com.velrator.cdt.ddsc.internal.projectgen.BundleUtils;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.projectgen.helper.DdscProjectGenSupportManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public class DdscGenericProjectGenerator extends AbstractDdscGenericProjectGenerator {

	/**
	 * Stays null until doGenerate creates a project.
	 */
	private IDDSCProject fGeneratedProject;

	public DdscGenericProjectGenerator(IProjectGenerationParameters projectGenerationParameters) throws CoreException {
		super(projectGenerationParameters);
	}

	@Override
	public IStatus doGenerate(IProgressMonitor monitor) {
		MultiStatus mstatus = setProjectGenerationArguments(projectGenerationParameters);
		// Errors stop here, before any project is created; warnings pass through and remain in the
		// returned status.
		if (mstatus.getSeverity() >= IStatus.ERROR) {
			return convertStatus(mstatus);
		}
		boolean isLibraryProject = projectGenerationParameters.isLibraryProject();
		String familyId = familyContext.getFamilyId();
		IProject project;
		try {
			// The helper is picked by family id and library flag, then builds the project from the
			// family context and settings prepared by the argument step.
			project = DdscProjectGenSupportManager.getInstance().getProjectCreationHelperFactory(familyId)
					.generateProjectCreationHelper(isLibraryProject).doCreate(familyContext, settings, monitor);
			fGeneratedProject = Adapters.adapt(project, IDDSCProject.class);
			mstatus.add(Status.OK_STATUS);
		} catch (CoreException e) {
			mstatus.add(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.projectgen", "Project generation error", e)); //$NON-NLS-1$
		}
		return mstatus;
	}

	public static IStatus validate(IProjectGenerationParameters projectGenerationParameters) {
		DdscGenericProjectGenerator tempGenerator = null;
		try {
			tempGenerator = new DdscGenericProjectGenerator(projectGenerationParameters);
		} catch (CoreException e) {
			BundleUtils.logException("Could not create project generator", e);
			return e.getStatus();
		}

		MultiStatus mstatus = tempGenerator.setProjectGenerationArguments(projectGenerationParameters);
		if (mstatus.getSeverity() >= IStatus.ERROR) {
			return convertStatus(mstatus);
		}
		return Status.OK_STATUS;
	}

	@Override
	protected MultiStatus setProjectGenerationArguments(IProjectGenerationParameters projectGenerationParameters) {
		List<IStatus> statuses = new ArrayList<>();
		// The toolchain is applied before the inherited arguments; its status is kept aside and
		// merged only when not OK, so a valid toolchain adds no entry.
		statuses.add(setToolchain(projectGenerationParameters.toolchainName(), projectGenerationParameters.toolchainVersion()));
		MultiStatus multiStatus = super.setProjectGenerationArguments(projectGenerationParameters);
		statuses.stream().filter((s) -> !s.isOK()).forEach(multiStatus::add);
		return multiStatus;
	}

	public IDDSCProject getGeneratedProject() {
		return fGeneratedProject;
	}

}
