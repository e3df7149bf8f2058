/*
 * Generates one standalone project from generation parameters. Arguments are checked and applied
 * first (the toolchain, then the base class settings), and any error stops the run before the disk
 * is touched. Next the project folder is created, a fresh project object is taken from the static
 * factory and named, and both are handed to StandaloneProjectGenerator. The factory is shared by
 * every instance and must be set through setfProjectFactory before doGenerate. The static generate
 * and validate methods turn constructor failures into a returned status instead of an exception.
 */
package com.velrator.cdt.ddsc.projectgen.standalone;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IdeProjectTypeManager;
import com.velrator.cdt.ddsc.internal.projectgen.helper.AbstractDdscGenericProjectGenerator;
import com.velrator.cdt.ddsc.internal.projectgen.helper.IProjectGenerationParameters;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public class StandaloneDdscGenericProjectGenerator extends AbstractDdscGenericProjectGenerator {

	/**
	 * Static, so one registration serves all generators and the solution generator as well; it
	 * stays null until setfProjectFactory is called.
	 */
	private static Supplier<StandaloneDDSCProject> fProjectFactory = null;
	/**
	 * Assigned before the project is built, so it can hold an object even when the generation that
	 * follows has failed.
	 */
	private StandaloneDDSCProject fGeneratedDdscProject;

	public StandaloneDdscGenericProjectGenerator(IProjectGenerationParameters projectGenerationParameters) throws CoreException {
		super(projectGenerationParameters);
	}

	@Override
	public IStatus doGenerate(IProgressMonitor monitor) {

		MultiStatus mstatus = setProjectGenerationArguments(projectGenerationParameters);
		// Only error severity stops generation; warnings go on and remain in the returned status.
		if (mstatus.getSeverity() >= IStatus.ERROR) {
			return convertStatus(mstatus);
		}
		try {
			// Create directory for Project generation

			Path.fromOSString(projectGenerationParameters.projectLocation()).toFile().mkdirs();

			// Throws NullPointerException when no factory has been registered.
			fGeneratedDdscProject = fProjectFactory.get();
			fGeneratedDdscProject.setProjectName(projectGenerationParameters.projectName());

			StandaloneProjectGenerator standaloneProjectGenerator = new StandaloneProjectGenerator(settings, fGeneratedDdscProject);
			standaloneProjectGenerator.generateStandaloneProject(monitor);

			// Success
			mstatus.add(Status.OK_STATUS);
		} catch (CoreException e) {
			// Only CoreException is turned into an error status; runtime exceptions reach the
			// caller.
			mstatus.add(Status.error("Project generation error", e)); //$NON-NLS-1$
		}

		// The severity of the multi-status is the highest among its children, so an added error
		// outweighs earlier warnings.
		return mstatus;
	}

	public StandaloneDDSCProject getGeneratedDdscProject() {
		return fGeneratedDdscProject;
	}

	/**
	 * Each call builds a fresh generator. A constructor failure is logged and its own status is
	 * returned.
	 */
	public static IStatus generate(IProjectGenerationParameters projectGenerationParameters, IProgressMonitor monitor) {
		StandaloneDdscGenericProjectGenerator generator = null;
		IStatus status;
		try {

			generator = new StandaloneDdscGenericProjectGenerator(projectGenerationParameters);
			status = generator.doGenerate(monitor);

		} catch (CoreException e) {
			ILog.get().error("Could not generate project", e); //$NON-NLS-1$
			status = e.getStatus();
		}
		return status;
	}

	/**
	 * Runs only the argument checks. No folder or project object is created, so it can be called
	 * before generate.
	 */
	public static IStatus validate(IProjectGenerationParameters projectGenerationParameters) {
		StandaloneDdscGenericProjectGenerator tempGenerator = null;
		try {
			tempGenerator = new StandaloneDdscGenericProjectGenerator(projectGenerationParameters);
		} catch (CoreException e) {
			ILog.get().error("Could not create project generator", e); //$NON-NLS-1$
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

		// The toolchain is applied before the base class arguments.
		statuses.add(setToolchain(projectGenerationParameters.toolchainName(), projectGenerationParameters.toolchainVersion()));
		MultiStatus multiStatus = super.setProjectGenerationArguments(projectGenerationParameters);

		// Non-OK toolchain results are merged into the base status, so a bad toolchain raises its
		// severity to error.
		statuses.stream().filter(s -> !s.isOK()).forEach(multiStatus::add);
		return multiStatus;
	}

	public static void setfProjectFactory(Supplier<StandaloneDDSCProject> fProjectFactory) {
		StandaloneDdscGenericProjectGenerator.fProjectFactory = fProjectFactory;
	}

	public static Supplier<StandaloneDDSCProject> getfProjectFactory() {
		return fProjectFactory;
	}

	/**
	 * Accepts either a toolchain id or a display name. Candidates are limited to toolchains
	 * available on standalone whose id or name equals the IDE parameter. For example, with {"tc.a"
	 * -> "A"}, both "tc.a" and "A" resolve to id tc.a and name A. Any other value returns an error
	 * listing the available names, and nothing is written to settings.
	 */
	protected IStatus setToolchain(String toolchainStr, String tcVersion) {
		String ideId = projectGenerationParameters.ide();
		Map<String, String> toolchainIdNameMap = getProjectGenerationUtils().getAvailableToolchainIdToNameMap(
				e -> e.isAvailableOnStandalone() && (e.getId().equals(ideId) || e.getName().equals(ideId)));
		if (!toolchainIdNameMap.containsKey(toolchainStr) && !toolchainIdNameMap.containsValue(toolchainStr)) {
			return Status.error("Unknown toolchain: \"" + toolchainStr + "\", available toolchains: " + quotedAvailables(toolchainIdNameMap.values()));
		}
		String toolchainId = null;
		String toolchainName = null;
		if (toolchainIdNameMap.containsKey(toolchainStr)) {
			toolchainId = toolchainStr;
			toolchainName = toolchainIdNameMap.get(toolchainId);
		} else if (toolchainIdNameMap.containsValue(toolchainStr)) {
			// If several ids share the given name, the first one in the map's iteration order
			// wins.
			toolchainId = toolchainIdNameMap.entrySet().stream().filter(entry -> entry.getValue().equals(toolchainStr)).map(Map.Entry::getKey)
					.findFirst().orElse(null);
			toolchainName = toolchainStr;
		}
		// Both null and empty become an empty version string.
		String toolchainVersion = tcVersion != null && !tcVersion.isEmpty() ? tcVersion : "";
		settings.setPropertyValue("#SELECTED_TOOLCHAIN#", toolchainId); //$NON-NLS-1$
		settings.setPropertyValue("ToolchainType", toolchainName); //$NON-NLS-1$
		settings.setPropertyValue("#ToolchainVersion#", toolchainVersion); //$NON-NLS-1$
		return Status.OK_STATUS;
	}

	@Override
	protected IIdeProjectType getIdeProjectType(String ideProjectTypeId) {
		List<IIdeProjectType> projectTypes = IdeProjectTypeManager.getInstance().getProjectTypes().stream().toList();
		// Matches either the name or the id. findAny leaves the choice open when several types
		// match, and null is returned when none match.
		return projectTypes.stream().filter(ideProjectType -> ideProjectTypeId.equals(ideProjectType.getName()) || ideProjectTypeId.equals(ideProjectType.getId()))
				.findAny().orElse(null);
	}

}
