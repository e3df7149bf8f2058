/*
 * Adapts the shared solution generation flow to standalone projects that live in plain folders.
 * The constructor hands the solution name, device family context and project names to the base
 * class. The adapter from createSolutionProject supplies the hooks: getSolutionFile returns the
 * project's configuration file, and asyncBuild writes the solution bundle and then runs the
 * optional callback. chainSolutionBundle gives the first project that same bundle path, and
 * getBundlePathForProject builds bundle paths for projects in sibling folders. The callback must
 * be registered through postGenerationActions before asyncBuild runs, or it is skipped.
 */
package com.velrator.cdt.ddsc.projectgen.standalone;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.contentgen.builder.DdscSolutionBundleGenerator;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;
import com.velrator.cdt.ddsc.projectgen.solution.DdscSolutionGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;

public class DdscSolutionGeneratorForStandalone extends DdscSolutionGenerator {

	/**
	 * Folder under the solution location that holds the solution bundle; generateSolutionBundle
	 * and chainSolutionBundle both append it, so the two paths always agree.
	 */
	public static final String BUNDLE_BUILD_OUTPUT_FOLDER = "build";//$NON-NLS-1$

	private final StandaloneDDSCProject fSolutionDdscProject;
	private List<StandaloneDDSCProject> fProjectsInSolution;
	private String fBuildOutputPath;

	/**
	 * Optional; while null, asyncBuild only writes the bundle.
	 */
	private Callable<Void> postGenerationActions;

	public DdscSolutionGeneratorForStandalone(StandaloneDDSCProject solutionDdscProject, List<StandaloneDDSCProject> projectsInSolution,
			String buildOutputPath, ConfigurationSettings configSettings) {
		super(solutionDdscProject.getName(), solutionDdscProject.getDeviceFamilyContext(), configSettings, toProjectNames(projectsInSolution));
		fSolutionDdscProject = solutionDdscProject;
		// Copied into a new ArrayList, so later changes to the caller's list do not affect which
		// project chainSolutionBundle treats as first.
		fProjectsInSolution = new ArrayList<>(projectsInSolution);
		fBuildOutputPath = buildOutputPath;
	}

	private static List<String> toProjectNames(List<StandaloneDDSCProject> projectsInSolution) {
		return projectsInSolution.stream().map(e -> e.getName()).toList();
	}

	public void postGenerationActions(Callable<Void> postGenerationActions) {
		this.postGenerationActions = postGenerationActions;
	}

	/**
	 * Reads the solution configuration file in the project root and writes the bundle; for
	 * example, location /ws/sol and name "sol" give /ws/sol/build/sol.sbd.
	 */
	public static void generateSolutionBundle(StandaloneDDSCProject solutionDdscProject) throws CoreException {
		IPath solutionPath = solutionDdscProject.getLocation().append(CommonProjectUtils.getSolutionConfigurationFileName());
		IPath solutionBundlePath = solutionDdscProject.getLocation().append(BUNDLE_BUILD_OUTPUT_FOLDER).append(solutionDdscProject.getName())
				.addFileExtension("sbd"); //$NON-NLS-1$
		new DdscSolutionBundleGenerator().generateBundle(solutionDdscProject.getDeviceFamilyContext(), solutionPath, solutionBundlePath);
	}


	@Override
	protected ISolutionProjectAdapter createSolutionProject(IProgressMonitor monitor) throws CoreException {
		return new ISolutionProjectAdapter() {
			@Override
			public void open(IProgressMonitor monitor) throws CoreException {
				// nothing to do
			}

			@Override
			public File getSolutionFile() {
				return fSolutionDdscProject.getConfigurationFile();
			}

			@Override
			public void asyncBuild(IPath bundlePath) throws CoreException {
				// The bundle is written before the callback runs, so the callback can rely on it
				// being present.
				generateSolutionBundle(fSolutionDdscProject);
				try {
					if (postGenerationActions != null)
						postGenerationActions.call();
				} catch (Exception e) {
					// Any exception from the callback, checked or not, is wrapped so callers see a
					// single CoreException; the bundle written above stays on disk.
					throw new CoreException(Status.error("Could not complete generation", e));
				}
			}

			@Override
			public IDDSCProject getDdscProject() throws CoreException {
				return fSolutionDdscProject;
			}
		};
	}

	@Override
	protected String getBundlePathForProject(String projectName) {
		// Drops the solution folder from the location and treats each project as a sibling folder;
		// for example, solution /ws/sol, project "p1" and output path "Debug" give
		// /ws/p1/Debug/p1.sbd.
		return fSolutionDdscProject.getLocation().removeLastSegments(1).append(projectName).append(fBuildOutputPath).append(projectName)
				.addFileExtension("sbd").toPortableString(); //$NON-NLS-1$
	}

	@Override
	protected void chainSolutionBundle(List<String> projectChain) throws CoreException {
		// Creating build output path
		IPath buildPath = fSolutionDdscProject.getLocation().append(BUNDLE_BUILD_OUTPUT_FOLDER);
		// Creates the build folder ahead of time so the bundle can be written into it later.
		buildPath.toFile().mkdirs();
		// Setting the bundle path of the 1st project
		IPath bundlePath = buildPath.append(fSolutionDdscProject.getName()).addFileExtension("sbd");
		// Gives the first project the same path that generateSolutionBundle writes to; get(0)
		// throws IndexOutOfBoundsException when the project list is empty.
		fProjectsInSolution.get(0).setSecureBundlePath(bundlePath);
		fProjectsInSolution.get(0).doneGeneration();
	}

}
