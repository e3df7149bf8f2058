package com.velrator.cdt.debug.memoryusage.mapfile.utils;

import com.velrator.cdt.debug.memoryusage.LocalMessages;
import com.velrator.cdt.debug.memoryusage.mapfile.parsers.MapFileValidation;
import com.velrator.common.utils.DeviceNameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.settings.model.ICBuildSetting;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.buildproperties.IBuildPropertyValue;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.variables.VariablesPlugin;

/**
 * Singleton that maps each open, supported project to its map file path and caches the toolchain,
 * project and device name for each path; the caches are rebuilt only by refreshMapFileList.
 */
public final class ProjectUtils {

	/**
	 * Builder directory, then output name, then extension, for example "/ws/p/Debug" + "app" +
	 * "map" gives "/ws/p/Debug/app.map" on a slash-separated platform.
	 */
	private static final String MAP_FILE_NAME_FORMAT = "%s" + File.separator + "%s.%s";

	/**
	 * Keyed by absolute map file path, as are mapOfToolchains and mapOfDeviceNames;
	 * mapOfMapFileNames instead maps project name to path.
	 */
	private Map<String, IProject> mapOfProjects;
	private Map<String, String> mapOfMapFileNames;
	private Map<String, String> mapOfToolchains;
	private Map<String, String> mapOfDeviceNames;
	private String currentToolchainId;
	private static ProjectUtils instance;

	/**
	 * Matched by prefix, so any toolchain id that begins with one of these entries counts as
	 * supported.
	 */
	private static final List<String> supportedToolchains = new ArrayList<>(
			Arrays.asList("com.velrator.cdt.managedbuild.velrator.ccrx", //$NON-NLS-1$
					"com.velrator.cdt.managedbuild.velrator.ccrl", //$NON-NLS-1$
					"com.velrator.cdt.managedbuild.gcc.rx", //$NON-NLS-1$
					"com.velrator.cdt.managedbuild.gcc.rl78", //$NON-NLS-1$
					"com.velrator.cdt.managedbuild.gcc.rz", //$NON-NLS-1$
					"com.velrator.cdt.managedbuild.gnuarm", //$NON-NLS-1$
					"com.velrator.cdt.managedbuild.assp.toolchain.gcc", //$NON-NLS-1$
					"com.velrator.cdt.managedbuild.llvm.rl78", //$NON-NLS-1$
					"com.velrator.cdt.managedbuild.velrator.ccrh", //$NON-NLS-1$
					"com.velrator.cdt.managedbuild.llvm.riscvmcu", //$NON-NLS-1$
					"com.velrator.cdt.managedbuild.llvm.arm", //$NON-NLS-1$
					"ilg.gnuarmeclipse.managedbuild.cross.toolchain.elf")); //$NON-NLS-1$

	private static final List<String> supportedGccToolchains = new ArrayList<>(
			Arrays.asList("com.velrator.cdt.managedbuild.gcc.rx", //$NON-NLS-1$
					"com.velrator.cdt.managedbuild.gcc.rl78", //$NON-NLS-1$
					"com.velrator.cdt.managedbuild.gcc.rz")); //$NON-NLS-1$

	private static final List<String> supportedVelratorToolchains = new ArrayList<>(
			Arrays.asList("com.velrator.cdt.managedbuild.velrator.ccrx", //$NON-NLS-1$
					"com.velrator.cdt.managedbuild.velrator.ccrl", //$NON-NLS-1$
					"com.velrator.cdt.managedbuild.velrator.ccrh")); //$NON-NLS-1$

	private ProjectUtils() {
		// Hide this constructor
	}

	/**
	 * <p>
	 * This method give an instance of ProjectUtils
	 * <p>
	 * Parameters:
	 *
	 * @return The ProjectUtils instance
	 */
	public static synchronized ProjectUtils getInstance() {
		if (instance == null) {
			instance = new ProjectUtils();
		}
		return instance;
	}

	/**
	 * <p>
	 * This method check whether current project is a library project
	 * </p>
	 *
	 * @param mapFileName an absolute file path of map file
	 * @return a boolean indicating whether a project is a library project
	 */
	public boolean isLibraryProject(String mapFileName) {
		boolean isLibraryProject = false;

		if ((mapFileName == null) || mapFileName.isEmpty()) {
			// Do nothing
		} else {
			// Throws if refreshMapFileList has not run yet, because mapOfProjects is still null; a
			// path not in the cache gives a null project and therefore false.
			IProject project = mapOfProjects.get(mapFileName);

			isLibraryProject = isLibraryProject(project);
		}

		return isLibraryProject;
	}

	/**
	 * <p>
	 * This method check whether current project is a library project
	 * </p>
	 *
	 * @param project Project to be checked
	 * @return A boolean to indicate whether a project is library project or not
	 */
	public boolean isLibraryProject(IProject project) {
		boolean isLibraryProject = false;
		String toolchainId = "";
		IManagedBuildInfo info = null;

		if (project == null) {
			// Do nothing
		} else {
			toolchainId = getToolchainIdFromProject(project);

			// GCC, GNU ARM and LLVM projects are classed by project type id; Velrator compilers are
			// classed by linker output settings. Any other toolchain is never a library project.
			if (isGccToolchain(toolchainId) || isGnuArmToolchain(toolchainId) || isLLVMToolchain(toolchainId)) {
				info = ManagedBuildManager.getBuildInfo(project);

				if (info != null && info.getManagedProject() != null
						&& info.getManagedProject().getProjectType() != null) {
					String projectTypeId = info.getManagedProject().getProjectType().getId();
					if (projectTypeId != null && !projectTypeId.isEmpty()) {
						// Library project types are recognized only by the ".lib" suffix of their
						// id.
						isLibraryProject = projectTypeId.endsWith(".lib"); //$NON-NLS-1$
					}
				}

			} else if (isVelratorToolchain(toolchainId)) {
				boolean isRelocatableUsed = isRelocatableOutputValue(project);

				// CCRH has no output type enum, so it uses the build artefact type of the first
				// configuration and excludes relocatable output.
				if (toolchainId.startsWith("com.velrator.cdt.managedbuild.velrator.ccrh")) { //$NON-NLS-1$
					isLibraryProject = isBuildArtefactTypeLib(project) && !isRelocatableUsed;
				} else {
					// An empty output value (no option, or the option cannot be read) does not end
					// with "absolute", so such a CCRX/CCRL project is treated as a library unless
					// it is relocatable.
					isLibraryProject = !getOutputValue(toolchainId, project).endsWith("absolute") && !isRelocatableUsed; //$NON-NLS-1$
				}
			}

		}

		return isLibraryProject;
	}

	/**
	 * <p>
	 * This method identifies whether relocatable is used
	 * </p>
	 *
	 * @param project Project information object
	 * @return A boolean indicating whether the build output of the project is
	 *         relocatable
	 */
	public boolean isRelocatableOutputValue(IProject project) {
		boolean result = false;
		IOption outputType = null;
		ICProjectDescription projDes = CCorePlugin.getDefault().getProjectDescription(project);

		ICConfigurationDescription configurationDescription = null;
		if (projDes != null) {
			configurationDescription = projDes.getActiveConfiguration();
		}

		IConfiguration config = null;
		if (configurationDescription != null) {
			config = ManagedBuildManager.getConfigurationForDescription(configurationDescription);
		}

		if (config == null) {
			// Do nothing
		} else {

			String toolchainId = getToolchainIdFromProject(project);

			// For CCRH a boolean linker option marks relocatable output; for the others the
			// selected output enum must end with "relocatable".
			if (toolchainId.startsWith("com.velrator.cdt.managedbuild.velrator.ccrh")) { //$NON-NLS-1$
				outputType = getOptionById(config,
						"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.formRel"); //$NON-NLS-1$

				try {
					if (outputType != null) {
						result = outputType.getBooleanValue();
					}
				} catch (BuildException e) {
					ILog.of(ProjectUtils.class)
							.error("Error checking whether build output value of the project is Relocatable", e); //$NON-NLS-1$
				}

			} else {
				result = getOutputValue(toolchainId, project).endsWith("relocatable"); //$NON-NLS-1$
			}

		}

		return result;
	}

	/**
	 * <p>
	 * This method check the ccrh project build output setting
	 * </p>
	 *
	 * @param project project information Object
	 * @return A boolean indicating whether the output of Build Artifact type is
	 *         of 'Static library'
	 */
	private boolean isBuildArtefactTypeLib(IProject project) {

		ICProjectDescription projDes = CCorePlugin.getDefault().getProjectDescription(project);

		ICConfigurationDescription[] configurations = null;
		if (projDes != null) {
			configurations = projDes.getConfigurations();
		}

		IConfiguration config = null;
		if (configurations != null && configurations.length > 0) {
			// Only the first configuration is checked, not the active one.
			config = ManagedBuildManager.getConfigurationForDescription(configurations[0]);
		}

		if (config == null) {
			// Do nothing
		} else {
			IBuildPropertyValue type = config.getBuildArtefactType();
			if (type == null) {
				// Nothing to do
			} else {
				// Reads the artefact type a second time; the null check above depends on both
				// calls returning the same value.
				String typeId = config.getBuildArtefactType().getId();
				return "org.eclipse.cdt.build.core.buildArtefactType.staticLib".equalsIgnoreCase(typeId); //$NON-NLS-1$
			}
		}

		return false;
	}

	/**
	 * <p>
	 * This method gets an option by ID.
	 * </p>
	 *
	 * @param buildObject buildObject information Object
	 * @param optionID    option ID
	 * @return option Option information object
	 */
	private IOption getOptionById(IBuildObject buildObject, String optionID) {
		IOption option = null;

		// An option on the tool itself wins; otherwise every tool of the owning configuration is
		// searched in order and the first match is returned.
		if (buildObject instanceof ITool) {
			option = ((ITool) buildObject).getOptionBySuperClassId(optionID);
			if (option != null) {
				return option;
			}
		}

		IConfiguration configuration = getCurrentConfig(buildObject);
		if (configuration != null) {
			ITool[] tools = configuration.getFilteredTools();
			// For a resource configuration only its own tools to invoke are searched, replacing
			// the configuration-wide tool list.
			if (buildObject instanceof IResourceConfiguration) {
				tools = ((IResourceConfiguration) buildObject).getToolsToInvoke();
			}
			for (ITool tool : tools) {
				option = tool.getOptionBySuperClassId(optionID);
				if (option != null) {
					return option;
				}
			}
		}
		return option;
	}

	/**
	 * <p>
	 * This method gets the configuration.
	 * </p>
	 *
	 * @param object buildObject configuration
	 * @return current configuration
	 */
	private IConfiguration getCurrentConfig(IBuildObject object) {
		IConfiguration config = null;

		if (object instanceof ITool) {
			IBuildObject parent = ((ITool) object).getParent();
			if (parent instanceof IResourceConfiguration) {
				config = ((IResourceConfiguration) parent).getParent();
			} else if (parent instanceof IToolChain) {
				config = ((IToolChain) parent).getParent();
			}
		} else if (object instanceof IResourceConfiguration) {
			config = ((IResourceConfiguration) object).getParent();
		} else if (object instanceof IFolderInfo) {
			config = ((IFolderInfo) object).getParent();
		} else if (object instanceof IConfiguration) {
			config = (IConfiguration) object;
		}

		return config;
	}

	/**
	 * <p>
	 * This method gets the output value
	 * </p>
	 *
	 * @param toolchainId the id of the toolchain
	 * @param project     Project information Object
	 * @return the Output value
	 */
	private String getOutputValue(String toolchainId, IProject project) {
		String output = "";
		IConfiguration config = null;
		IOption outputType = null;
		ICProjectDescription projDes = CCorePlugin.getDefault().getProjectDescription(project);

		if (projDes == null) {
			return output;
		}

		ICConfigurationDescription configurationDescription = projDes.getActiveConfiguration();
		if (configurationDescription == null) {
			return output;
		}

		config = ManagedBuildManager.getConfigurationForDescription(configurationDescription);
		if (config == null) {
			return output;
		}

		// Only CCRX and CCRL have an output type option here; any other id keeps the empty string.
		if (toolchainId.startsWith("com.velrator.cdt.managedbuild.velrator.ccrx")) { //$NON-NLS-1$
			outputType = getOptionById(config,
					"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption"); //$NON-NLS-1$
		} else if (toolchainId.startsWith("com.velrator.cdt.managedbuild.velrator.ccrl")) { //$NON-NLS-1$
			outputType = getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form"); //$NON-NLS-1$
		}

		try {
			if (outputType != null) {
				output = outputType.getSelectedEnum();
			}
		} catch (BuildException e) {
			ILog.of(ProjectUtils.class).error("Error getting build output value of project", e); //$NON-NLS-1$
		}
		return output;
	}

	/**
	 * <p>
	 * This method gets a the project configure base on the given map file name
	 * </p>
	 *
	 * @return the CProject information
	 */
	public IProject getProjectFromMapFile(String mapFileName) {
		return mapOfProjects.get(mapFileName);
	}

	/**
	 * <p>
	 * This method gets the toolchain id from the configure file, return the empty
	 * string if can't not find a toolchain id
	 * </p>
	 *
	 * @param project Input project
	 * @return The toolchain identifier
	 */
	public String getToolchainIdFromProject(IProject project) {
		if (project == null) {
			return "";
		}
		String toolchainId = "";
		try {
			// Uses the first configuration rather than the active one. Any failure is logged and
			// yields "", so callers never receive null.
			ICProjectDescription projDes = CCorePlugin.getDefault().getProjectDescription(project);

			ICConfigurationDescription[] configurations = null;
			if (projDes != null) {
				configurations = projDes.getConfigurations();
			}

			IConfiguration cfg = null;
			if (configurations != null && configurations.length > 0) {
				cfg = ManagedBuildManager.getConfigurationForDescription(configurations[0]);
			}

			IToolChain toolchain = null;
			if (cfg != null) {
				toolchain = cfg.getToolChain();
			}

			if (toolchain != null) {
				toolchainId = toolchain.getBaseId();
			}
		} catch (Exception e) {
			ILog.of(ProjectUtils.class).error("Error getting toolchain ID from project", e); //$NON-NLS-1$
		}

		if (toolchainId == null) {
			toolchainId = "";
		}

		return toolchainId;
	}

	/**
	 * <p>
	 * This method gets the map file name from the project
	 * </p>
	 *
	 * @param inputProject Input project
	 * @return the map file name
	 */
	public String getMapFileNameFromProject(final IProject inputProject) {
		if (inputProject == null) {
			return "";
		}

		// Library projects produce a .lbp file instead of a .map file at the same location.
		String mapFileExtension = isLibraryProject(inputProject) ? "lbp" //$NON-NLS-1$
				: "map"; //$NON-NLS-1$

		return getFileNameWithExtFromProject(inputProject, mapFileExtension);
	}

	/**
	 * <p>
	 * This method gets the cref file name from the project
	 * </p>
	 *
	 * @param inputProject Input project
	 * @return the cref file name
	 */
	public String getCrefFileNameFromProject(final IProject inputProject) {
		if (inputProject == null) {
			return "";
		}

		return getFileNameWithExtFromProject(inputProject, "cref"); //$NON-NLS-1$
	}

	/**
	 * <p>
	 * This method gets the file name with input extension from the project
	 * </p>
	 *
	 * @param inputProject   Input project
	 * @param inputExtension Input extension
	 *
	 * @return the file name with input extension
	 */
	public String getFileNameWithExtFromProject(IProject inputProject, String inputExtension) {
		String fileName = "";
		try {
			ICProjectDescription projDes = CCorePlugin.getDefault().getProjectDescription(inputProject);

			if (projDes != null) {
				ICConfigurationDescription activeConfiguration = projDes.getActiveConfiguration();
				// Throws if there is no active configuration; the catch below then turns that into
				// an empty file name.
				ICBuildSetting buildSetting = activeConfiguration.getBuildSetting();
				String configDir = buildSetting.getBuilderCWD().toOSString();

				ICConfigurationDescription configurationDescription = projDes.getActiveConfiguration();
				IConfiguration config = ManagedBuildManager.getConfigurationForDescription(configurationDescription);
				String outputName = "";

				if (config != null) {
					ICdtVariableManager varManager = CCorePlugin.getDefault().getCdtVariableManager();
					String artifactName = config.getArtifactName();
					// Macros in the artifact name are resolved first; an empty result falls back
					// to the project name.
					outputName = varManager.resolveValue(artifactName, "", "", configurationDescription);
				}

				if (outputName.isEmpty()) {
					outputName = inputProject.getName();
				}

				String mapFileNameFormat = String.format(MAP_FILE_NAME_FORMAT, configDir, outputName, inputExtension);
				// Workspace variables left in the builder directory are expanded; with
				// reportUndefinedVariables false, unknown ones stay as written.
				fileName = VariablesPlugin.getDefault().getStringVariableManager()
						.performStringSubstitution(mapFileNameFormat, false);
			}

		} catch (Exception ex) {
			ILog.of(ProjectUtils.class).error("Error getting file name by extension from project", ex); //$NON-NLS-1$
		}

		return fileName;
	}

	/**
	 * <p>
	 * This method checks whether the map file list is empty
	 * </p>
	 *
	 * @return true if the list does not exist or is empty
	 */
	public boolean isEmptyMapFileList() {
		if ((mapOfMapFileNames != null) && !mapOfMapFileNames.isEmpty()) {
			return false;
		}

		return true;
	}

	/**
	 * <p>
	 * This method refresh current map file list
	 * </p>
	 */
	public void refreshMapFileList() {
		// Fresh maps are assigned before scanning, so if a failure aborts the loop the cache holds
		// only the projects added so far.
		mapOfMapFileNames = new HashMap<>();
		mapOfToolchains = new HashMap<>();
		mapOfDeviceNames = new HashMap<>();
		mapOfProjects = new HashMap<>();

		try {
			ICProject[] projects = CoreModel.getDefault().getCModel().getCProjects();

			for (ICProject cProject : projects) {

				if (cProject == null) {
					continue;
				} else {

					IProject project = cProject.getProject();
					if ((project == null) || !project.isOpen()) {
						continue;
					}

					String toolchainId = getInstance().getToolchainIdFromProject(project);

					if (isSupportedToolchain(toolchainId)) {
						String mapFileName = getInstance().getMapFileNameFromProject(project);
						// Only add projects that its map file is existed
						if (MapFileValidation.isExist(mapFileName)) {
							mapOfMapFileNames.put(project.getName(), mapFileName);
							mapOfToolchains.put(mapFileName, toolchainId);
							mapOfProjects.put(mapFileName, project);

							String deviceName = "";
							try {
								deviceName = DeviceNameUtils.getResourceDevice(cProject.getResource());
							} catch (Exception ex) {
								// A failed device lookup still stores "" so that every listed map
								// file has a device entry.
								deviceName = "";
								ILog.of(ProjectUtils.class).error("Error getting Resource device", ex); //$NON-NLS-1$
							}
							mapOfDeviceNames.put(mapFileName, deviceName);
						}
					}
				}

			}

		} catch (Exception ex) {
			ILog.of(ProjectUtils.class).error("Error refreshing map file list", ex); //$NON-NLS-1$
		}
	}

	/**
	 * <p>
	 * This method checks whether the input is supported toolchain
	 * </p>
	 *
	 * @param toolchainId The identifier of the toolchain
	 * @return the support toolchain
	 */
	public boolean isSupportedToolchain(String toolchainId) {
		if (toolchainId == null) {
			return false;
		}

		boolean isSupported = false;
		for (String id : supportedToolchains) {
			if (toolchainId.startsWith(id)) {
				isSupported = true;
				break;
			}
		}

		return isSupported;
	}

	/**
	 * <p>
	 * This method checks whether the input is GNU RX/RL78/RZ toolchain.
	 * </p>
	 *
	 * @param toolchainId The identifier of the toolchain
	 * @return the support toolchain
	 */
	public boolean isGccToolchain(String toolchainId) {
		if (toolchainId == null) {
			return false;
		}

		boolean isSupported = false;
		for (String id : supportedGccToolchains) {
			if (toolchainId.startsWith(id)) {
				isSupported = true;
				break;
			}
		}

		return isSupported;
	}

	/**
	 * <p>
	 * This method checks whether the input is GNUARM toolchain.
	 * </p>
	 *
	 * @param toolchainId The identifier of the toolchain
	 * @return the support toolchain
	 */
	public boolean isGnuArmToolchain(String toolchainId) {
		if (toolchainId == null) {
			return false;
		}

		boolean isSupported = false;
		if (toolchainId.startsWith("com.velrator.cdt.managedbuild.gnuarm") //$NON-NLS-1$
				|| toolchainId.startsWith("com.velrator.cdt.managedbuild.assp.toolchain.gcc") //$NON-NLS-1$
				|| toolchainId.startsWith("ilg.gnuarmeclipse.managedbuild.cross.toolchain.elf")) { //$NON-NLS-1$
			isSupported = true;
		}

		return isSupported;
	}

	/**
	 * <p>
	 * This method checks whether the input is GNU RZ toolchain.
	 * </p>
	 *
	 * @param toolchainId The identifier of the toolchain
	 * @return the support toolchain
	 */
	public boolean isGccRzToolchain(String toolchainId) {
		if (toolchainId == null) {
			return false;
		}

		boolean isSupported = false;
		if (toolchainId.startsWith("com.velrator.cdt.managedbuild.gcc.rz")) { //$NON-NLS-1$
			isSupported = true;
		}

		return isSupported;
	}

	/**
	 * <p>
	 * This method checks whether the input is LLVM toolchain.
	 * </p>
	 *
	 * @param toolchainId The identifier of the toolchain
	 * @return the support toolchain
	 */
	public boolean isLLVMToolchain(String toolchainId) {
		if (toolchainId == null) {
			return false;
		}

		boolean isSupported = false;
		if (toolchainId.startsWith("com.velrator.cdt.managedbuild.llvm.rl78") //$NON-NLS-1$
				|| toolchainId.startsWith("com.velrator.cdt.managedbuild.llvm.riscvmcu") //$NON-NLS-1$
				|| toolchainId.startsWith("com.velrator.cdt.managedbuild.llvm.arm")) { //$NON-NLS-1$
			isSupported = true;
		}

		return isSupported;
	}

	/**
	 * <p>
	 * This method checks whether the input is Velrator toolchain.
	 * </p>
	 *
	 * @param toolchainId The identifier of the toolchain
	 * @return the support toolchain
	 */
	public boolean isVelratorToolchain(String toolchainId) {
		if (toolchainId == null) {
			return false;
		}

		boolean isSupported = false;
		for (String id : supportedVelratorToolchains) {
			if (toolchainId.startsWith(id)) {
				isSupported = true;
				break;
			}
		}

		return isSupported;
	}

	/**
	 * <p>
	 * This method gets a toolchain id from a map file name
	 * </p>
	 *
	 * @return the id of the toolchain
	 */
	public String getToolchainIdFromMapFile(String mapFileName) {
		// The default applies only before the first refresh; after that an unknown path gives
		// null, and that null is also stored as the current id.
		String toolchainId = LocalMessages.Toolchains_Default;

		if (mapOfToolchains != null) {
			toolchainId = mapOfToolchains.get(mapFileName);
		}

		currentToolchainId = toolchainId;

		return toolchainId;
	}

	public String getDeviceNameFromMapFile(String mapFileName) {
		String deviceName = "";

		if (mapOfDeviceNames != null) {
			deviceName = mapOfDeviceNames.get(mapFileName);
		}

		return deviceName;
	}

	/**
	 * <p>
	 * This method gets the map file list
	 * </p>
	 *
	 * @return the map file list
	 */
	public Map<String, String> getMapofMapFileNames() {
		return mapOfMapFileNames;
	}

	public String getCurrentToolchainId() {
		return currentToolchainId;
	}

	/**
	 * <p>
	 * This method gets the supported toolchain identifier that the input starts
	 * with
	 * </p>
	 *
	 * @param toolchainId input toolchain ID
	 * @return the trimmed toolchain id, or an empty string if none matches
	 */
	public String getToolchainIdTrimming(String toolchainId) {
		String tcId = "";
		for (String id : supportedToolchains) {
			// Throws on a null id; the longest-prefix match is not attempted, the first listed
			// match wins.
			if (toolchainId.startsWith(id)) {
				tcId = id;
				break;
			}
		}
		return tcId;
	}

}
