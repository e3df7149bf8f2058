/*
 * Implements the solution generator's IDE helper for CMake solutions. It creates the solution's C
 * project at the requested location, then fills configuration settings and runs the generic IDE
 * project generator over the chained member projects. Member projects are found by name in the
 * workspace and built from each one's configuration file. generateIdeProjectFiles writes derived
 * names, location and core properties into the shared ConfigurationSettings instance before
 * handing all its properties to IdeProjectGenSettings, so that instance is changed by every call.
 * Bundle paths point into the CMake build output folder through a workspace_loc variable
 * expression.
 */
package com.velrator.cdt.ddsc.projectgen.solution;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.project.idegeneric.GenericIdeProjectGenerator;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IdeProjectTypeManager;
import com.velrator.cdt.ddsc.internal.project.workspace.CMakeDdscProject;
import com.velrator.cdt.ddsc.internal.projectgen.helper.DdscCMakeSolutionProjectGenerator;
import com.velrator.cdt.ddsc.internal.projectgen.helper.ISolutionGenerationParameters;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.core.variables.VariablesPlugin;

class CMakeSolutionGenerationHelper implements DdscSolutionGenerator.ISolutionIdeGenerationHelper {
	
	/**
	 * Eclipse string variable used to make the bundle path in getBundlePathForProject relative to
	 * the workspace.
	 */
	private static final String VARIABLE_WORKSPACE_LOC = "workspace_loc"; //$NON-NLS-1$
	
	private ISolutionGenerationParameters fSolutionGenerationParameters;
	private ConfigurationSettings fConfigSettings;
	/**
	 * Member project names in chain order, copied so later changes to the caller's list do not
	 * change which projects are resolved.
	 */
	private List<String> fProjectChain;
	
	public CMakeSolutionGenerationHelper(ISolutionGenerationParameters solutionGenerationParameters, ConfigurationSettings configSettings, List<String> projectChain) {
		fSolutionGenerationParameters = solutionGenerationParameters;
		fConfigSettings = configSettings;
		fProjectChain = new ArrayList<>(projectChain);
	}
	
	@Override
	public void generateIdeProjectFiles(DdscSolutionGenerator.ISolutionProjectAdapter project) throws CoreException {
		List<IDDSCProject> projectsInSolution = getDdscProjectsInChain();
		IIdeProjectGenSettings ideProjectGenSettings = initializeDdscSolutionProject(project.getDdscProject(), fConfigSettings, projectsInSolution);
		
		IIdeProjectType newIdeProjectType = getIdeProjectType();
		
		GenericIdeProjectGenerator ideGenerator = new GenericIdeProjectGenerator(newIdeProjectType, ideProjectGenSettings);
		ideGenerator.generate(null);
	}
	
	@Override
	public IProject createCProject(String familyNatureId, IProgressMonitor monitor) throws CoreException {
		DdscCMakeSolutionProjectGenerator cmakeGenerator = new DdscCMakeSolutionProjectGenerator(familyNatureId);
		cmakeGenerator.setProjectName(fSolutionGenerationParameters.solutionName());
		cmakeGenerator.setLocationURI(new Path(fSolutionGenerationParameters.solutionLocation()).toFile().toURI());
		cmakeGenerator.generate(monitor);
		return cmakeGenerator.getProject();
	}
	
	@Override
	public String getBundlePathForProject(String projectName) {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		return VariablesPlugin.getDefault().getStringVariableManager().generateVariableExpression(VARIABLE_WORKSPACE_LOC, project.getFullPath().toString()) +
				IPath.ROOT.append("${VAR_CMAKE_BUILD_CONFIG_OUTPUT}").append(project.getName()).addFileExtension("sbd").toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean isPostBuildRequired() {
		return false;
	}

	private IIdeProjectGenSettings initializeDdscSolutionProject(IDDSCProject solutionDdscProject, 
			ConfigurationSettings confSettings, List<IDDSCProject> projectsInSolution) throws CoreException {
		String name = fSolutionGenerationParameters.solutionName();
		// The base name is the text after the last dot, cut at the first space: "demo.sol.Blinky
		// Dual" gives "Blinky Dual" and then "Blinky"; a name with neither character stays whole.
		String baseName = name;
		int dot = baseName.lastIndexOf('.');
		if (dot != -1) baseName = baseName.substring(dot + 1);
		dot = baseName.indexOf(' ');
		if (dot != -1) baseName = baseName.substring(0, dot);
		
		confSettings.setPropertyValue("projectName", name); //$NON-NLS-1$
		confSettings.setPropertyValue("baseName", baseName); //$NON-NLS-1$
		// Case conversion uses the default locale, so the upper and lower variants can differ
		// between locales.
		confSettings.setPropertyValue("baseNameUpper", baseName.toUpperCase(Locale.getDefault())); //$NON-NLS-1$
		confSettings.setPropertyValue("baseNameLower", baseName.toLowerCase(Locale.getDefault())); //$NON-NLS-1$
		// The location string is turned into a URI and stored unencoded; a null URI leaves the
		// property null.
		confSettings.setPropertyValue("locationURI", Optional.ofNullable(org.eclipse.core.filesystem.URIUtil.toURI(fSolutionGenerationParameters.solutionLocation())).map(URIUtil::toUnencodedString).orElse(null)); //$NON-NLS-1$
		
		// Only a missing value is defaulted, so a value the caller already set is kept.
		if (confSettings.getPropertyValue("#TrustZoneSecurity#") == null) { //$NON-NLS-1$
			// Default the security setting when it is not set.
			confSettings.setPropertyValue("#TrustZoneSecurity#", "NONE"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Copy core-specific properties from the first generated project of the chain.
		
		IDDSCProject first = projectsInSolution.stream().findFirst().orElse(null);
		// An empty chain gives null here, which fails the instanceof test, so no core properties
		// are copied.
		if (first instanceof CMakeDdscProject firstProject) {
			// A fresh settings object is loaded from the first project so its values are read
			// without disturbing confSettings.
			ConfigurationSettings src = new ConfigurationSettings();
			src.load(firstProject);
			List<String> properties = List.of(
					"#DeviceCommand#", //$NON-NLS-1$
					"Core", //$NON-NLS-1$
					"#TargetARCHITECTURE#", //$NON-NLS-1$
					"#DeviceCommand#" //$NON-NLS-1$
					);
			copyProperties(confSettings, src, properties);
		}
		
		// Built from all properties after the writes above, with the chain attached in its
		// resolved order.
		IIdeProjectGenSettings ideProjectGenSettings = new IdeProjectGenSettings(solutionDdscProject, confSettings.getAllProperties(), DDSCDeviceCapabilityDescriptor::createCapabilityDescriptor)
				.withProjectChain(projectsInSolution.stream().map(IDDSCProject.class::cast).toList());
		// Creates the location directory and any parents so the generator can write into it.
		ideProjectGenSettings.getLocation().mkdirs();
		return ideProjectGenSettings;
	}
	
	/**
	 * Passes src's value through as is, null included, for each listed property in list order.
	 */
	private void copyProperties(ConfigurationSettings confSettings, ConfigurationSettings src, List<String> properties) {
		for (String property : properties) {
			confSettings.setPropertyValue(property, src.getPropertyValue(property));
		}
	}
	
	/**
	 * Keeps chain order: each name becomes that workspace project's configuration file, from which
	 * a project is built; the result of toList is unmodifiable.
	 */
	private List<IDDSCProject> getDdscProjectsInChain() {
		return fProjectChain.stream()
				.map(e -> ResourcesPlugin.getWorkspace().getRoot().getProject(e).getFile(CommonProjectUtils.getProjectConfigurationFileName()))
				.<IDDSCProject>map(CMakeDdscProject::fromConfigurationFile).toList();
	}
	
	/**
	 * Matches the requested id against each registered type's name or id, and the first match
	 * wins; no match throws CoreException. Protected so a subclass can supply the type another
	 * way.
	 */
	protected IIdeProjectType getIdeProjectType() throws CoreException {
		String ideProjectTypeId = fSolutionGenerationParameters.ideProjectTypeId();
		List<IIdeProjectType> projectTypes = IdeProjectTypeManager.getInstance().getProjectTypes();
		IIdeProjectType newIdeProjectType = projectTypes.stream().filter(ideProjectType -> ideProjectTypeId.equals(ideProjectType.getName()) || ideProjectTypeId.equals(ideProjectType.getId())).findFirst().orElse(null);
		if (newIdeProjectType == null) {
			throw new CoreException(Status.error("Unknown IdeProject type" + ideProjectTypeId)); //$NON-NLS-1$
		}
		return newIdeProjectType;
	}
}
