/*
 * Regenerates the buildinfo.ipcf file in an IAR project's location whenever project content
 * changes. The IProject entry point adapts the project to IDDSCProject and delegates to the other
 * overload. That overload returns early for a null project, disabled connection-file generation or
 * a non-IAR compiler. Otherwise it obtains the build-information provider service once and calls
 * generate with it. generate writes the ipcf from the provider's build information, can ask the
 * subclass for an IDE file generator, and logs any CoreException instead of passing it on.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal;

import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformation;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformationProvider;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.BuildIpcf;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.IdeProjectFileGenerator;
import com.velrator.cdt.ddsc.projectconnection.extensionpoint.IProjectConnectionClient;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.ServiceCaller;

/**
 * Base class for generating the build information (ipcf) file of IAR/EWARM projects
 * whenever the project content is updated.
 */
public abstract class AbstractIarProjectConnectionFilesGenerator implements IProjectConnectionClient {

	private static final String IAR_BUILD_IPCF = "buildinfo.ipcf"; //$NON-NLS-1$
	private static final boolean GENERATE_WORKBENCH_FILES = false;

	@Override
	public void projectContentUpdated(IProject project, boolean isGenerateConnectionFilesEnabled) {
		// A null adapter result is handled by the null check in the overload.
		IDDSCProject ddscProject = project.getAdapter(IDDSCProject.class);
		projectContentUpdated(ddscProject, isGenerateConnectionFilesEnabled);
	}

	@Override
	public void projectContentUpdated(IDDSCProject project, boolean isGenerateConnectionFilesEnabled) {
		if (project == null) {
			return;
		}

		if (isGenerateConnectionFilesEnabled == false) {
			return;
		}

		if (project.getCompilerType() != CompilerType.IAR) {
			return;
		}

		// callOnce invokes the lambda only when the provider service is available; when it is not,
		// nothing is generated and no error is logged.
		ServiceCaller.callOnce(
				AbstractIarProjectConnectionFilesGenerator.class,
				IDDSCProjectBuildInformationProvider.class,
				buildInformationProvider -> generate(project, buildInformationProvider));
	}

	private void generate(IDDSCProject project, IDDSCProjectBuildInformationProvider buildInformationProvider) {
		try {
			// The file sits directly in the project's file-system location, under the same name as
			// the entry that the EWP factory adds.
			final File ipcfFile = new File(project.getLocation().toFile(), IAR_BUILD_IPCF);
			IDDSCProjectBuildInformation buildInformation = buildInformationProvider.getIDDSCProjectBuildInformation(project);

			new BuildIpcf(ipcfFile, buildInformation)
					.withDeviceContextSupplier(project::getDeviceFamilyContext)
					.saveIpcf();

			if (GENERATE_WORKBENCH_FILES) {
				generateIdeFiles(project, buildInformation);
			}
		} catch (CoreException e) {
			BundleUtils.log(e);
		}
	}

	/**
	 * Runs the generator supplied by the subclass with a NullProgressMonitor, so there is no
	 * progress reporting or cancellation; a CoreException propagates to generate, which logs it.
	 */
	protected void generateIdeFiles(IDDSCProject project, IDDSCProjectBuildInformation buildInformation) throws CoreException {
		IdeProjectFileGenerator ideProjectFileGenerator = getIdeProjectFileGenerator(project, buildInformation);
		ideProjectFileGenerator.generate(new NullProgressMonitor());
	}

	protected abstract IdeProjectFileGenerator getIdeProjectFileGenerator(
			IDDSCProject project,
			IDDSCProjectBuildInformation buildInformation);
}
