/*
 * Turns a CS+ project, already read into a CommonProject, into a CCRL managed-build project. It
 * does this by extending the shared CubeSuite importer and overriding its hooks for the generation
 * model, option converter, project type, generator and launch settings. After the base class
 * creates the project, the source list is scanned, and the C++ nature is added when a C++ source
 * is found. Each launch mapping gets its sub-type in one of two ways, depending on its
 * configuration base id: from the model's debugger device name, or from an id the caller supplies.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.csimportexport.importer;

import com.velrator.cdt.build.core.projectgenerator.AbstractVelratorFMProjectGenerator;
import com.velrator.cdt.commonprojectconversion.CommonProject;
import com.velrator.cdt.importexport.commonproject.cubesuiteimporter.AbstractCubeSuiteProjectImporter;
import com.velrator.cdt.importexport.commonproject.cubesuiteimporter.ICubeSuiteProjectOptionsConverter;
import com.velrator.cdt.launch.CLaunchConfigurationFactoryManager;
import com.velrator.cdt.launch.ICLaunchConfigurationFactory;
import com.velrator.cdt.launch.ILaunchSubType;
import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLLibraryProjectGenerator;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLProjectGenerator;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Import CCRL project from CS+
 */
public class CCRLCSProjectImporter extends AbstractCubeSuiteProjectImporter<VelratorCCRLProjectGenerationModel> {

	/**
	 * Every imported CCRL model is little-endian, and only the library flag varies with the source
	 * project.
	 */
	@Override
	protected @NonNull
	VelratorCCRLProjectGenerationModel createProjectGenerationModel(
			boolean isLibProject) {
		return new VelratorCCRLProjectGenerationModel(IManagedBuildProjectGenerationModel.Endian.LITTLE, isLibProject);

	}

	/**
	 * Each call builds a new converter instance.
	 */
	protected @NonNull ICubeSuiteProjectOptionsConverter getOptionConverter() {
		return new CCRLCSOptionConvertor();
	}

	/**
	 * The project type id under which the managed-build project is created. The debug
	 * configuration ids below share its prefix.
	 */
	protected @NonNull
	String getProjectTypeId() {
		return "com.velrator.cdt.managedbuild.velrator.ccrl.projectType";
	}

	@Override
	protected @NonNull
	AbstractVelratorFMProjectGenerator<VelratorCCRLProjectGenerationModel> getProjectGenerator(
			@NonNull VelratorCCRLProjectGenerationModel pgModel) {

		// Library and application projects need different generators. Both get a new import
		// adapter factory, and both are given null as the first constructor argument.
		if (pgModel.isLibProject()) {
			return (AbstractVelratorFMProjectGenerator) new VelratorCCRLLibraryProjectGenerator(null, pgModel,
					new CCRLCSImporterModelAdapterFactory());
		} else {
			return (AbstractVelratorFMProjectGenerator) new VelratorCCRLProjectGenerator(null, pgModel,
					new CCRLCSImporterModelAdapterFactory());
		}
	}

	/**
	 * Maps a configuration id to a launch configuration type id. For the debug configuration, true
	 * gives the gdbremote type and false gives the simulator type. The hardware-debug
	 * configuration always gives gdbremote. Any other id yields an empty string rather than null.
	 */
	protected String getLaunchConfigTypeId(String configId,
			boolean isHardwareSimulator) {
		String launchId = null;

		switch (configId) {
		case "com.velrator.cdt.managedbuild.velrator.ccrl.debug.configuration":
			launchId = isHardwareSimulator ? "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType"
					: "com.velrator.cdt.launch.dsf.simulator.launchConfigurationType";
			break;
		case "com.velrator.cdt.managedbuild.velrator.ccrl.hardwaredebug.configuration":
			launchId = "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType";
			break;
		default:
			launchId = "";
		}
		return launchId;
	}

	@Override
	protected void setupLaunchConfiguration(
			VelratorCCRLProjectGenerationModel pgModel,
			IBuildConfigurationMapping[] configs, String subLaunchTypeId) {
		// Each matched mapping is replaced in the caller's array by the object that
		// setLaunchConfigSubType returns. Mappings without a launch type id are left as they are.
		for (int i = 0; i < configs.length; i++) {
			String typeId = configs[i].getLaunchConfigTypeId();

			if (typeId != null) {
				ICLaunchConfigurationFactory factory = CLaunchConfigurationFactoryManager
						.getInstance().getFactory(typeId);

				// A debug mapping with a registered factory takes the first sub-type that matches
				// the device's debugger name.
				if ((factory != null)
						&& ("com.velrator.cdt.managedbuild.velrator.ccrl.debug.configuration")
								.equals(configs[i].getBaseId())) {
					ILaunchSubType[] subTypes = filterTypes(
							factory.getSubTypes(), pgModel.getDevice()
									.getDebuggerDeviceName());
					configs[i] = configs[i]
							.setLaunchConfigSubType(subTypes[0].getId());
				} else if (("com.velrator.cdt.managedbuild.velrator.ccrl.hardwaredebug.configuration")
						.equals(configs[i].getBaseId())) {
					// This branch is also reached when no factory is registered. Hardware-debug
					// mappings take the sub-type id supplied by the caller.
					configs[i] = configs[i]
							.setLaunchConfigSubType(subLaunchTypeId);
				}
			}
		}
	}

	/**
	 * This single-argument variant ignores its id and always returns an empty string.
	 */
	protected String getLaunchConfigTypeId(String configId) {
		return "";
	}

	/**
	 * Chooses the hardware-debug configuration when hardware is used, and the debug configuration
	 * otherwise. These are the two base ids that setupLaunchConfiguration handles.
	 */
	protected String getConfigId(boolean isUseHardware) {
		if (isUseHardware) {
			return "com.velrator.cdt.managedbuild.velrator.ccrl.hardwaredebug.configuration";
		}
		return "com.velrator.cdt.managedbuild.velrator.ccrl.debug.configuration";
	}

	@Override
	public void createProject(CommonProject commonProject, Object cpuDevice) {
		// The base class must create the project first, because the project is then looked up by
		// name in the workspace and its description is edited.
		super.createProject(commonProject, cpuDevice);

		IProject project = ResourcesPlugin.getWorkspace().getRoot()
				.getProject(commonProject.GetProjectName());

		// A no-op monitor, since no progress is reported for the nature change.
		IProgressMonitor monitor = new NullProgressMonitor();

		// check CPP file
		if (checkCppFileUsage(commonProject.GetSourceFiles())) {
			addNatureCpp(project, monitor);
		}
	}

	/**
	 * check if a C++ source file is used
	 * 
	 * @param requireFiles
	 *            source files of the project
	 * @return return true if a C++ source file is used
	 */
	private boolean checkCppFileUsage(List<String> requireFiles) {

		IPath path;
		IContentType[] contentType;

		// Stops at the first C++ source, and an empty list returns false. For example, for
		// "src/main.cpp" only "main.cpp" is looked up, and only the first content type returned is
		// compared.
		for (String file : requireFiles) {
			path = new Path(file);
			contentType = Platform.getContentTypeManager().findContentTypesFor(
					path.lastSegment());

			if (contentType != null
					&& contentType.length > 0
					&& ("org.eclipse.cdt.core.cxxSource")
							.equals(contentType[0].getId())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * add cpp nature
	 * 
	 * @param project
	 * @param monitor
	 */
	private void addNatureCpp(IProject project, IProgressMonitor monitor) {
		try {
			// The nature ids are copied into an ArrayList because Arrays.asList gives a fixed-size
			// list that cannot take add.
			IProjectDescription description = project.getDescription();
			String[] prevNatures = description.getNatureIds();
			List<String> newNatures = new ArrayList<>(
					Arrays.asList(prevNatures));
			// The C++ nature is appended only when the project lacks it.
			if (!newNatures.contains("org.eclipse.cdt.core.ccnature")) {
				newNatures.add("org.eclipse.cdt.core.ccnature");
			}
			// The description is written back even when the C++ nature was already present.
			description.setNatureIds(newNatures.toArray(new String[newNatures
					.size()]));
			project.setDescription(description, monitor);
		} catch (CoreException e) {
			// A CoreException is logged with an empty message and not rethrown, so createProject
			// returns normally without the C++ nature.
			CCRLMBPluginUtils.logException("", e);
		}
	}

}
