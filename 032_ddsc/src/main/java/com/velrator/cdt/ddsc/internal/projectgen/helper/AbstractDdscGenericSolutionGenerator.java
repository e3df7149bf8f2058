/*
 * Generates a multi-project solution. The constructor resolves the device family context.
 * doGenerate then loads the solution template and every project template it references, generates
 * one project per template entry in order, and finally generates the solution project that links
 * them. Each project is named as the solution name and the entry name joined by an underscore. The
 * list of names generated so far is passed along so each new project can reference the one before
 * it. Loaded templates are kept in fields that later steps read, so those steps assume loading
 * succeeded first.
 */
package com.velrator.cdt.ddsc.internal.projectgen.helper;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.contentgen.projectsettings.ToolchainSettingsContributorFactory;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.external.toolchain.ToolchainUtils;
import com.velrator.cdt.ddsc.internal.commonutils.compilertypes.ICompilerTypeInfo;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonToolchainUtils;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.projectgen.template.PredefinedProjectTemplate;
import com.velrator.cdt.ddsc.projectgen.helper.IProjectGeneration;
import com.velrator.cdt.ddsc.projectgen.solution.DdscSolutionGenerator;
import com.velrator.cdt.ddsc.projectgen.solution.template.SolutionProjectInfo;
import com.velrator.cdt.ddsc.projectgen.solution.template.SolutionProjectTemplate;
import com.velrator.cdt.ddsc.projectgen.solution.template.SolutionTemplate;
import com.velrator.cdt.ddsc.projectgen.solution.template.SolutionTemplateModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Abstract base class for generators of a solution and its projects.
 */
public abstract class AbstractDdscGenericSolutionGenerator {

	/**
	 * Fallback RTOS value, used when the project template names no RTOS or when its ID matches
	 * none of the RTOSes available for the FSP version.
	 */
	private static final String NO_RTOS = "No RTOS";

	protected ISolutionGenerationParameters fSolutionGenerationParameters;

	protected IDeviceFamilyContext fFamilyContext;

	private ProjectGenerationUtils fProjectGenerationUtils;

	private SolutionTemplateModel fSolutionTemplateModel;

	private SolutionTemplate fSolutionTemplate;

	/**
	 * Project templates keyed by template file name, so entries sharing a template load it only
	 * once; filled by loadSolutionTemplates and read by the generation steps.
	 */
	private Map<String, SolutionProjectTemplate> fSolutionProjectTemplates;

	protected AbstractDdscGenericSolutionGenerator(ISolutionGenerationParameters solutionGenerationParameters)
			throws CoreException {
		fSolutionGenerationParameters = solutionGenerationParameters;
		fFamilyContext = DeviceFamilyContextManager.getInstance().getFamilyContext(fSolutionGenerationParameters.familyId());
		// Failing construction here lets every later method use fFamilyContext without a null
		// check.
		if (fFamilyContext == null) {
			throw new CoreException(Status.error("Unknown family context ID: " + fSolutionGenerationParameters.familyId()));
		}
		fProjectGenerationUtils = new ProjectGenerationUtils(fFamilyContext);
		fSolutionTemplateModel = new SolutionTemplateModel(fFamilyContext);
		fSolutionProjectTemplates = new HashMap<>();
	}

	protected IStatus doGenerate(IProgressMonitor monitor) {
		// Ten work units in total: one for loading templates, eight shared among the FSP projects
		// and one for the solution project.
		SubMonitor subMonitor = SubMonitor.convert(monitor, 10);
		// Consumes the loading unit up front; split also throws OperationCanceledException if the
		// monitor was already cancelled.
		subMonitor.split(1);
		IStatus status = loadSolutionTemplates();
		if (status.isOK()) {
			// Collects names of successfully generated projects in template order; it ends up as
			// the project list of the solution project.
			List<String> projectChain = new ArrayList<>();
			status = generateFspProjects(projectChain, subMonitor.split(8));
			if (status.isOK()) {
				status = generateSolutionProject(projectChain, subMonitor.split(1));
			}
		}
		return status;
	}

	/**
	 * Returns an error for the solution template or the first project template that cannot be
	 * loaded; templates loaded before that failure stay cached.
	 */
	private IStatus loadSolutionTemplates() {
		fSolutionTemplate = fSolutionTemplateModel.getSolutionTemplate(
				fSolutionGenerationParameters.templateFile()
		);
		if (fSolutionTemplate != null) {
			for (SolutionProjectInfo solutionProjectInfo : fSolutionTemplate.getProjects()) {
				// computeIfAbsent records no mapping when the loader returns null and returns
				// null, so a failed load is reported and not cached.
				if (fSolutionProjectTemplates.computeIfAbsent(
					solutionProjectInfo.getTemplate(),
					templateFileName -> fSolutionTemplateModel.getSolutionProjectTemplate(templateFileName)) == null) {
					return Status.error("Failed to load solution project template "
										+ solutionProjectInfo.getTemplate());
				}
			}
			return Status.OK_STATUS;
		}
		return Status.error("Failed to load solution template "
							+ fSolutionGenerationParameters.templateFile());
	}

	/**
	 * Each project runs in its own workspace operation. Generation stops at the first failure and
	 * returns that status, so projects already generated remain.
	 */
	protected IStatus generateFspProjects(List<String> sobParticipants, IProgressMonitor monitor) {
		List<SolutionProjectInfo> projectInfos = fSolutionTemplate.getProjects();
		SubMonitor subMonitor = SubMonitor.convert(monitor, projectInfos.size());
		for (SolutionProjectInfo projectInfo : projectInfos) {
			// One-element holder, because the lambda cannot assign a local variable.
			IStatus[] status = new IStatus[1];
			try {

				ResourcesPlugin.getWorkspace().run((
					m) -> {
					// The last entry is detected by identity against the final list element and
					// passed as isLastProject.
					status[0] = generateFspProject(projectInfo, projectInfos.get(projectInfos.size() - 1) == projectInfo, sobParticipants, m);
				}, subMonitor.split(1));
			} catch (OperationCanceledException | CoreException e) {
				ILog.get().error("Error generating FSP project", e);
				status[0] = Status.error("Error generating FSP project", e);
			}
			// A status that is missing or not OK is returned to the caller as is, ending the loop.
			if (status[0] == null || !status[0].isOK()) {
				return status[0];
			}
			// Recorded only after success, so the project being generated sees only earlier ones;
			// e.g. solution "Demo" and entry "cm33" add "Demo_cm33".
			sobParticipants.add(concatWithUnderscore(fSolutionGenerationParameters.solutionName(),
					projectInfo.getName()));
		}

		return Status.OK_STATUS;
	}

	private String concatWithUnderscore(String name, String suffix) {
		return name + "_" + suffix;
	}

	protected IStatus generateFspProject(SolutionProjectInfo projectInfo,
										 boolean isLastProject,
										 List<String> sobParticipants,
										 IProgressMonitor monitor) {
		// Present in the cache because loadSolutionTemplates ran successfully before this point.
		SolutionProjectTemplate projectTemplate = fSolutionProjectTemplates.get(projectInfo.getTemplate());
		IProjectGeneration projectGeneration = createProjectGeneration(
			fSolutionGenerationParameters.familyId(),
			fSolutionGenerationParameters.fspVersion());
		String projectName = concatWithUnderscore(fSolutionGenerationParameters.solutionName(),
				projectInfo.getName());
		monitor.setTaskName("Generating '%s' project".formatted(projectName));
		projectGeneration.projectName(projectName);
		String solutionLocation = fSolutionGenerationParameters.solutionLocation();
		// With a non-blank location the project goes next to it with a suffix, e.g. "/ws/Demo" and
		// "cm33" give "/ws/Demo_cm33"; otherwise no location is set.
		if (solutionLocation != null &&
			!solutionLocation.isBlank()) {
			projectGeneration.projectLocation(concatWithUnderscore(solutionLocation, projectInfo.getName()));
		}
		projectGeneration.device(fSolutionGenerationParameters.deviceName());
		projectGeneration.board(fSolutionGenerationParameters.boardId());
		// The entry's core number is an index into the available cores, so it must be within that
		// list's range or get throws IndexOutOfBoundsException.
		projectGeneration.core(projectGeneration.getAvailableCores().get(projectInfo.getCore()));
		String rtosId = projectTemplate.getRtos();
		if (rtosId == null) {
			projectGeneration.rtos(NO_RTOS);
		} else {
			// Passes the non-versioned display name of the first RTOS whose ID matches the
			// template's ID.
			projectGeneration.rtos(fProjectGenerationUtils.getAvailableRtoses(
									fSolutionGenerationParameters.fspVersion())
								.stream()
								.filter(rtos -> rtos.swpRtos.getId().equals(rtosId))
								.map(r -> r.getNonVersionedDisplay())
								.findFirst()
								.orElse(NO_RTOS));
		}

		// Resolves the toolchain's compiler type, takes its debugger list and sets the first
		// debugger whose server ID equals the requested one; an unknown toolchain or no match
		// leaves the debugger unset.
		Optional.ofNullable(
				CommonToolchainUtils.getCompilerTypeInfo(
						fSolutionGenerationParameters.toolchainId())).map(ICompilerTypeInfo::getCompilerType).map(
								ToolchainUtils::getDebuggersList).orElse(List.of()).stream().filter(
										debugger -> debugger.getServerId().equals(
												fSolutionGenerationParameters.debuggerId()))
				.findFirst().ifPresent(debugger -> projectGeneration.debugger(debugger.getServerName()));
		projectGeneration.projectType(projectTemplate.getProjectType());
		projectGeneration.cpp(projectTemplate.isCpp());
		projectGeneration.ide(fSolutionGenerationParameters.ideProjectTypeId());
		projectGeneration.toolchain(fSolutionGenerationParameters.toolchainId(),
									fSolutionGenerationParameters.toolchainVersion());
		projectGeneration.toolchainId(fSolutionGenerationParameters.toolchainId());
		setSmartBundleReference(projectGeneration, sobParticipants);
		// Copied so that appending the solution-level fragment does not change the template's
		// list; template fragments come first, then the fragment for this entry if any.
		List<IPath> configFragments = new ArrayList<>(projectTemplate.getConfigurationFragments());
		IPath solutionProjectConfigFragment = fSolutionTemplate
				.getProjectConfigurationFragment(projectInfo);
		if (solutionProjectConfigFragment != null) {
			configFragments.add(solutionProjectConfigFragment);
		}
		PredefinedProjectTemplate template = new PredefinedProjectTemplate(fSolutionTemplate.getTemplateFileName(),
				PredefinedProjectTemplate.ProjectTemplateOrigin.ORIGIN_SOLUTION, configFragments);
		projectGeneration.customSetting("#PredefinedProjectTemplate#", template);
		projectGeneration.customSetting("#UseDDSCFormatter#", true);
		// mark solution project
		projectGeneration.customSetting("isSolutionGeneration", true);
		projectGeneration.customSetting("isSolutionLastProject", isLastProject);
		projectGeneration.customSetting("solutionName", fSolutionGenerationParameters
				.solutionName());
		// Every project receives the short and solution-qualified names of all entries, including
		// its own.
		projectGeneration.customSetting("solutionProjectAttributes",
				fSolutionTemplate.getProjects().stream().map(this::calcSolutionProjectNames).toList());
		return projectGeneration.generate(monitor);
	}

	/**
	 * Pairs an entry's name with its solution-qualified name, e.g. "cm33" with "Demo_cm33".
	 */
	private IIdeProjectGenSettings.SolutionProjectNames calcSolutionProjectNames(SolutionProjectInfo projectInfo) {
		return new IIdeProjectGenSettings.SolutionProjectNames(projectInfo.getName(),
				concatWithUnderscore(fSolutionGenerationParameters.solutionName(),
						projectInfo.getName()));
	}

	/**
	 * Corresponding implementation instantiates proper IProjectGeneration.
	 * @param familyId family ID of target project.
	 * @param fspVersion FSP version of target project.
	 * @return Concrete IProjectGeneration.
	 */
	protected abstract IProjectGeneration createProjectGeneration(String familyId,
																  String fspVersion);

	/**
	 * Set parameters of SmartBundle reference for new project
	 * @param projectGeneration IProjectGeneration object.
	 * @param sobParticipants Previously created solution projects.
	 */
	protected void setSmartBundleReference(IProjectGeneration projectGeneration, List<String> sobParticipants) {
		// The first project gets no preceding project; each later one references the most recently
		// generated project.
		if (!sobParticipants.isEmpty()) {
			projectGeneration.precedingProject(sobParticipants.get(sobParticipants.size() - 1));
		}
	}

	/**
	 * Builds the configuration settings for the solution project from the parameters and the
	 * solution template, then delegates generation to a DdscSolutionGenerator.
	 */
	protected IStatus generateSolutionProject(List<String> projectNames, IProgressMonitor monitor) {
		monitor.setTaskName(
				"Generating '%s' project".formatted(fSolutionGenerationParameters.solutionName()));
		ConfigurationSettings configSettings = new ConfigurationSettings();
		configSettings.setPropertyValue("#Board#", fSolutionGenerationParameters.boardId());
		configSettings.setPropertyValue("#TargetName#",
				fSolutionGenerationParameters.deviceName());
		configSettings.setPropertyValue("#FSPVersion#",
				fSolutionGenerationParameters.fspVersion());
		configSettings.setPropertyValue("#SELECTED_TOOLCHAIN#",
				fSolutionGenerationParameters.toolchainId());
		configSettings.setPropertyValue("#ToolchainVersion#",
				fSolutionGenerationParameters.toolchainVersion());
		configSettings.setPropertyValue("solutionFragment",
				fSolutionTemplate.getSolutionFragment());
		// Maps each core number, in first-seen order, to true if any entry on that core uses a
		// project type other than "FLAT". For example, core 0 with a FLAT then a non-FLAT entry
		// goes false, then true; core 1 with only FLAT stays false. A null project type counts as
		// non-FLAT.
		Map<Integer, Boolean> coresSecurity = new LinkedHashMap<>();
		for (SolutionProjectInfo projectInfo : fSolutionTemplate.getProjects()) {
			int projectCore = projectInfo.getCore();
			String projectType = fSolutionProjectTemplates.get(projectInfo.getTemplate()).getProjectType();
			if (!coresSecurity.containsKey(projectCore)) {
				coresSecurity.put(projectCore, !"FLAT".equals(projectType));
			} else {
				coresSecurity.put(projectCore, coresSecurity.get(projectCore) || !"FLAT".equals(projectType));
			}
		}
		configSettings.setPropertyValue("coresSecurity", coresSecurity);
		configSettings.setPropertyValue("solutionMemoryDistribution",
				fSolutionTemplate.getMemoryDistribution());
		// One element per entry in template order; entries without a solution-level fragment
		// contribute null, which toList allows.
		configSettings.setPropertyValue("solutionProjectFragments",
				fSolutionTemplate.getProjects().stream()
						.map(fSolutionTemplate::getProjectConfigurationFragment).toList());
		IStatus status = Status.OK_STATUS;
		// A CoreException from construction or generation is logged and its status returned;
		// otherwise OK_STATUS is returned.
		try {
			DdscSolutionGenerator generator = getDdscSolutionGenerator(projectNames, configSettings);
			generator.generate(monitor);

		} catch (CoreException e) {
			ILog.get().error("Error generating solution project", e);
			status = e.getStatus();
		}
		return status;
	}

	/**
	 * Factory method for DdscSolutionGenerator
	 * @param solutionProjects Names of projects belonging to the solution.
	 * @param configSettings Configuration settings to be used for solution project
	 * 		configuration generation.
	 * @return New DdscSolutionGenerator object.
	 * @throws CoreException in case of any error during construction of DdscSolutionGenerator.
	 * @see DdscSolutionGenerator#DdscSolutionGenerator(ISolutionGenerationParameters, IDeviceFamilyContext,
	 * 		ConfigurationSettings, List)
	 */
	protected DdscSolutionGenerator getDdscSolutionGenerator(List<String> solutionProjects, ConfigurationSettings configSettings)
			throws CoreException {
		return new DdscSolutionGenerator(
				fSolutionGenerationParameters,
				fFamilyContext, configSettings,
				solutionProjects);
	}

	/**
	 * Looks up the device cores for the validated FSP version, device and family, and takes any
	 * core whose name equals requiredCore. Returns its core value lower-cased with the English
	 * locale, so casing does not vary with the default locale, or null when none matches.
	 */
	protected String getSolutionArchitectureFromProjectWithCore(String requiredCore) {
		return ToolchainSettingsContributorFactory.getInstance().getToolchainSettingsContributor(fFamilyContext).
				getDeviceCores(SemVersion.getValidatedVersion(
								fSolutionGenerationParameters.fspVersion()),
						fSolutionGenerationParameters.deviceName(),
						fFamilyContext.getFamilyId()).stream()
				.filter(core -> core.getName().equals(requiredCore))
				.findAny().map(ICmsisZoneDeviceCore::getCore)
				.map(coreName -> coreName.toLowerCase(Locale.ENGLISH))
				.orElse(null);
	}
}
