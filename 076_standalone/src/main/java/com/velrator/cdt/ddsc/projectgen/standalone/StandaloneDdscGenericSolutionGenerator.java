/*
 * Drives generation of a standalone solution. Each createProjectGeneration call records a
 * StandaloneProjectGeneration in fProjectGenerationList, so the list order is the project chain
 * order. setSmartBundleReference uses that list to point each project at its predecessor's bundle.
 * getDdscSolutionGenerator builds the solution project object from the first generated project and
 * wraps it in DdscSolutionGeneratorForStandalone. It attaches a callback that fills the
 * configuration settings and runs GenericIdeProjectGenerator once the solution bundle exists.
 */
package com.velrator.cdt.ddsc.projectgen.standalone;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.internal.project.idegeneric.GenericIdeProjectGenerator;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IdeProjectTypeManager;
import com.velrator.cdt.ddsc.internal.projectgen.helper.AbstractDdscGenericSolutionGenerator;
import com.velrator.cdt.ddsc.internal.projectgen.helper.ISolutionGenerationParameters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformation;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.api.IBuildInfoBuilder;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;
import com.velrator.cdt.ddsc.projectgen.helper.IProjectGeneration;
import com.velrator.cdt.ddsc.projectgen.solution.DdscSolutionGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.URIUtil;

public class StandaloneDdscGenericSolutionGenerator extends AbstractDdscGenericSolutionGenerator {

	/**
	 * Holds one entry per created generation, in order. Index 0 is the first project, and the last
	 * entry is the one most recently created.
	 */
	private List<IProjectGeneration> fProjectGenerationList = new ArrayList<>();

	public StandaloneDdscGenericSolutionGenerator(ISolutionGenerationParameters solutionGenerationParameters) throws CoreException {
		super(solutionGenerationParameters);
	}

	/**
	 * A constructor failure is logged, and its status is returned instead of thrown.
	 */
	public static IStatus generate(ISolutionGenerationParameters solutionGenerationParameters, IProgressMonitor monitor) {
		IStatus status;
		try {
			StandaloneDdscGenericSolutionGenerator generator = new StandaloneDdscGenericSolutionGenerator(solutionGenerationParameters);
			status = generator.doGenerate(monitor);
		} catch (CoreException e) {
			ILog.get().error("Could not generate solution", e); //$NON-NLS-1$
			status = e.getStatus();
		}
		return status;
	}

	@Override
	protected IProjectGeneration createProjectGeneration(String familyContextId, String fspVersion) {
		StandaloneProjectGeneration standaloneProjectGeneration = StandaloneProjectGeneration.forFsp(familyContextId, fspVersion);
		// Recorded so later steps can read back the project each generation produced.
		fProjectGenerationList.add(standaloneProjectGeneration);

		return standaloneProjectGeneration;
	}

	@Override
	protected DdscSolutionGenerator getDdscSolutionGenerator(List<String> projectChain, ConfigurationSettings configSettings) throws CoreException {

		// Resolved first, so an unknown IDE type fails before anything is created on disk.
		IIdeProjectType newIdeProjectType = getIdeProjectType();

		// Relies on the same static factory as single-project generation, which must already be
		// set.
		StandaloneDDSCProject solutionProject = StandaloneDdscGenericProjectGenerator.getfProjectFactory().get();
		solutionProject.setProjectName(fSolutionGenerationParameters.solutionName());

		Path.fromOSString(fSolutionGenerationParameters.solutionLocation()).toFile().mkdirs();
		solutionProject.setLocation(Path.fromOSString(fSolutionGenerationParameters.solutionLocation()));
		solutionProject.setSolutionProject(true);
		// An entry whose generation produced no project maps to null; get(0) on an empty list
		// throws IndexOutOfBoundsException.
		List<StandaloneDDSCProject> projectsInSolution = fProjectGenerationList.stream().map(e -> (StandaloneDDSCProject) e.getGeneratedDdscProject())
				.toList();
		// Only the first entry is checked, because its compiler type and bundle path are needed
		// below.
		if (projectsInSolution.get(0) == null) {
			throw new CoreException(Status.error("First project in solution was not generated")); //$NON-NLS-1$
		}
		// The solution takes its compiler type from the first project.
		solutionProject.setCompilerType(projectsInSolution.get(0).getCompilerType());

		setIdeProjectTypeForBuilder(solutionProject, newIdeProjectType);

		// The IDE type's default build output folder becomes each project's output folder in the
		// generated bundle paths.
		DdscSolutionGeneratorForStandalone generator = new DdscSolutionGeneratorForStandalone(solutionProject, projectsInSolution,
				newIdeProjectType.getDefaultBuildOutputFolder(), configSettings);

		// Runs from asyncBuild after the solution bundle is written; it captures the solution
		// project, settings and project list built here.
		generator.postGenerationActions(() -> {

			// Initialize Ide specific DDSC solution projects
			IIdeProjectGenSettings ideProjectGenSettings = initializeDdscSolutionProject(solutionProject, configSettings, projectsInSolution);
			GenericIdeProjectGenerator ideGenerator = new GenericIdeProjectGenerator(newIdeProjectType, ideProjectGenSettings);
			ideGenerator.generate(null);
			return null;
		});
		return generator;
	}

	protected IIdeProjectType getIdeProjectType() throws CoreException {
		String ideProjectTypeId = fSolutionGenerationParameters.ideProjectTypeId();
		List<IIdeProjectType> projectTypes = IdeProjectTypeManager.getInstance().getProjectTypes();

		// The first type whose name or id equals the parameter is used.
		IIdeProjectType newIdeProjectType = projectTypes.stream().filter(ideProjectType -> ideProjectTypeId.equals(ideProjectType.getName())
				|| ideProjectTypeId.equals(ideProjectType.getId())).findFirst().orElse(null);

		if (newIdeProjectType == null) {
			throw new CoreException(Status.error("Unknown IdeProject type" + ideProjectTypeId)); //$NON-NLS-1$
		}
		return newIdeProjectType;
	}


	private IIdeProjectGenSettings initializeDdscSolutionProject(StandaloneDDSCProject solutionDdscProject, ConfigurationSettings confSettings,
			List<StandaloneDDSCProject> projectsInSolution) throws CoreException {

		// Example: "demo.My Solution" gives "My Solution" after the last dot, then "My" after
		// cutting at the first blank; the upper and lower forms are "MY" and "my".
		String name = fSolutionGenerationParameters.solutionName();
		String baseName = name;
		int dot = baseName.lastIndexOf('.');
		if (dot != -1) {
			baseName = baseName.substring(dot + 1);
		}
		// The variable is reused here for the index of the first blank.
		dot = baseName.indexOf(' ');
		if (dot != -1) {
			// cut the base name at the first blank
			baseName = baseName.substring(0, dot);
		}
		confSettings.setPropertyValue("projectName", name); //$NON-NLS-1$
		confSettings.setPropertyValue("baseName", baseName); //$NON-NLS-1$
		// Case conversion uses the default locale, so the result can vary with the platform
		// settings.
		confSettings.setPropertyValue("baseNameUpper", baseName.toUpperCase(Locale.getDefault())); //$NON-NLS-1$
		confSettings.setPropertyValue("baseNameLower", baseName.toLowerCase(Locale.getDefault())); //$NON-NLS-1$
		// Stored as null when the location cannot be converted to a URI.
		confSettings.setPropertyValue("locationURI", Optional.ofNullable(org.eclipse.core.filesystem.URIUtil.toURI(fSolutionGenerationParameters.solutionLocation())).map(URIUtil::toUnencodedString).orElse(null)); //$NON-NLS-1$

		// If user specifies no security mode, use NONE as default value.
		if (confSettings.getPropertyValue("#TrustZoneSecurity#") == null) { //$NON-NLS-1$
			confSettings.setPropertyValue("#TrustZoneSecurity#", "NONE"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// If no device command is set, use empty string as default value
		if (confSettings.getPropertyValue("#DeviceCommand#") == null) { //$NON-NLS-1$
			confSettings.setPropertyValue("#DeviceCommand#", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Values from the first project overwrite the device command default above; the
		// empty-string default stays only when the list is empty.
		StandaloneDDSCProject firstProject = projectsInSolution.stream().findFirst().orElse(null);
		if (firstProject != null) {
			IDDSCProjectBuildInformation projectBuildInfo = firstProject.getBuildInfo().toDDSCProjectBuildInformation();
			confSettings.setPropertyValue("#DeviceCommand#", projectBuildInfo.getTargetDeviceCommand()); //$NON-NLS-1$
			confSettings.setPropertyValue("Core", projectBuildInfo.getTargetCoreName()); //$NON-NLS-1$
			confSettings.setPropertyValue("#TargetARCHITECTURE#", getSolutionArchitectureFromProjectWithCore(projectBuildInfo.getTargetCoreName())); //$NON-NLS-1$
		}

		// The project chain is passed in the same order as the generations were created.
		IIdeProjectGenSettings ideProjectGenSettings = new IdeProjectGenSettings(solutionDdscProject, confSettings.getAllProperties(),
				DDSCDeviceCapabilityDescriptor::createCapabilityDescriptor).withProjectChain(projectsInSolution.stream().map(IDDSCProject.class::cast).toList());

		// Creates the solution folder so the IDE generator can write into it.
		ideProjectGenSettings.getLocation().mkdirs();

		return ideProjectGenSettings;
	}

	@Override
	protected void setSmartBundleReference(IProjectGeneration projectGeneration, List<String> projectChain) {

		// The last entry is taken as the current project, so index size-2 is its predecessor; with
		// three entries, index 1 is used, and the first project gets no reference. Failures are
		// only logged, and generation goes on without the reference.
		if (fProjectGenerationList.size() >= 2) {
			IDDSCProject previousProject = fProjectGenerationList.get(fProjectGenerationList.size() - 2).getGeneratedDdscProject();
			try {
				IPath bundlePath = getBundleOutputPath(previousProject);
				projectGeneration.secureBundleLocation(bundlePath.toOSString());
			} catch (CoreException e) {
				ILog.get().error("Could not set smart bundle", e);
			}
		}
	}

	/**
	 * Example: location /ws/p1, folder "Debug" and name "p1" give /ws/p1/Debug/p1.sbd, the same
	 * shape getBundlePathForProject builds. It throws when the IDE type is unknown.
	 */
	protected IPath getBundleOutputPath(IDDSCProject ddscProject) throws CoreException {
		IIdeProjectType ideProjectType = getIdeProjectType();
		String buildOutputFolder = ideProjectType.getDefaultBuildOutputFolder();
		return ddscProject.getLocation()
				.append(buildOutputFolder)
				.append(ddscProject.getName())
				.addFileExtension("sbd"); //$NON-NLS-1$
	}

	private void setIdeProjectTypeForBuilder(StandaloneDDSCProject ddscSolutionProject, IIdeProjectType newIdeProjectType) {
		// Missing inputs or a missing builder leave the project unchanged.
		if (ddscSolutionProject == null || newIdeProjectType == null) {
			return;
		}
		IBuildInfoBuilder builder = ddscSolutionProject.getfBuildInfoBuilder();
		if (builder != null) {
			builder.setIdeProjectFamilyType(newIdeProjectType.getIdeProjectFamily());
		}
	}

}
