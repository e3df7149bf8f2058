/*
 * Models a CMake-based project whose settings live in two places: the @Expose fields are saved as
 * JSON in CMakeProject.json beside the configuration file, and the TrustZone type, the secure
 * bundle location, the C++ flag and the excluded files are kept in the project preference scope
 * under a "standalone" node. The build settings are kept as one ProjectBuildInformationRecord per
 * named configuration. Most setters apply a change to every configuration; the
 * single-configuration variants and the linker-script-related setter act only on the active one.
 * During generation, startGeneration is called first and records how to test a device for
 * TrustZone. The generator's setters then fill the records. Finally doneGeneration writes the JSON
 * and the preferences, refreshes the workspace and notifies connection clients.
 */
package com.velrator.cdt.ddsc.internal.project.workspace;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.velrator.cdt.ddsc.contentgen.projectsettings.IToolchainSettingsContributor;
import com.velrator.cdt.ddsc.contentgen.projectsettings.ToolchainSettingsContributorFactory;
import com.velrator.cdt.ddsc.coreutils.simple.StringPair;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.compilertypes.CompilerTypeInfoProvider;
import com.velrator.cdt.ddsc.internal.commonutils.compilertypes.ICompilerTypeInfo;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.contentgen.bundle.DDSCInterlockBundleReader;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolSettings2;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.PreferenceNodeListHandler;
import com.velrator.cdt.ddsc.internal.project.ProjectBuildInformationRecord;
import com.velrator.cdt.ddsc.internal.project.extension.IDDSCProjectExeProvider;
import com.velrator.cdt.ddsc.internal.project.extension.IDDSCProjectInitializer;
import com.velrator.cdt.ddsc.internal.project.extension.IDDSCProjectSmartBundleProvider;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCResource;
import com.velrator.cdt.ddsc.internal.project.workspace.extension.CdtDdscProjectExtensionManager;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformation;
import com.velrator.cdt.ddsc.project.IDdscIdeServiceProvider;
import com.velrator.cdt.ddsc.project.IDeviceSettingsDelegate;
import com.velrator.cdt.ddsc.project.IToolchainSettingsDelegate;
import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.project.enums.EndianEnum;
import com.velrator.cdt.ddsc.project.enums.FPUEnum;
import com.velrator.cdt.ddsc.project.enums.MPUEnum;
import com.velrator.cdt.ddsc.projectconnection.connectionhelper.ProjectConnectionHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Class to handle a CMake project
 */
public class CMakeDdscProject extends PlatformObject implements IDDSCProject, IDDSCProjectInitializer {

	/**
	 * Debug and Release are the two configurations seeded into every new project; Release is the
	 * one active by default.
	 */
	public static final String DEBUG_CONFIG_NAME = "Debug";
	public static final String RELEASE_CONFIG_NAME = "Release";
	public static final String DEFAULT_CONFIG_NAME = RELEASE_CONFIG_NAME;

	/**
	 * Resolved inside the folder that contains the configuration file, both when loading and when
	 * saving.
	 */
	private static final String DDSC_PROJECT_INFO_JSON = "CMakeProject.json";
	/**
	 * Start and end of the placeholder that makeWorkspaceBasedRelativePath wraps around a folder
	 * part, giving for example "${workspace_loc:/${ProjName}/scripts}/link.ld".
	 */
	private static final String INCLUDE_PATH_PLACEHOLDER_START = "${workspace_loc:/${ProjName}";
	private static final String INCLUDE_PATH_PLACEHOLDER_END = "}";

	private static final String PREF_PLUGIN_ID = "com.velrator.cdt.ddsc.project.standalone";

	/**
	 * Keys and node paths used under the "standalone" preference node by getPreferences; the
	 * TrustZone node holds both the bundle location and the TrustZone type.
	 */
	private static final String IS_CPP_PREFERENCES_KEY = "isCpp"; //$NON-NLS-1$
	private static final String PROJECT_GENERATION_OPTIONS_PREFERENCES_NODE = PREF_PLUGIN_ID + ".projectgenerationoptions"; //$NON-NLS-1$
	private static final String TRUST_ZONE_PREFERENCES_NODE = PREF_PLUGIN_ID + ".trustzone"; //$NON-NLS-1$
	private static final String EXCLUDED_FILES_NODE = PREF_PLUGIN_ID + ".excludedfiles"; //$NON-NLS-1$
	private static final String SECURE_BUNDLE_KEY = "secureBundleLoc"; //$NON-NLS-1$
	private static final String TZ_TYPE_KEY = "tzType"; //$NON-NLS-1$

	@Expose
	private String cpuType;
	@Expose
	private String deviceName;
	@Expose
	private String coreName;
	@Expose
	private CompilerType compilerType;
	@Expose
	private String deviceCommand;
	@Expose
	private BuildArtefactType buildArtifactType = BuildArtefactType.EXECUTABLE;
	@Expose
	private TzType tzType;
	/**
	 * Serialized, but on load it is reset and then replaced from the preferences, so the JSON
	 * value never decides the loaded C++ flag.
	 */
	@Expose
	private Boolean isCpp = false;
	@Expose
	private String secureBundleLocation;
	@Expose
	private String activeBuildConfiguration = DEFAULT_CONFIG_NAME;

	@Expose
	private Map<String, ProjectBuildInformationRecord> buildConfigurations = new LinkedHashMap<>();

	/**
	 * The fields from here on are not serialized; fromConfigurationFile rebuilds each of them for
	 * a deserialized instance.
	 */
	private IFile file;
	private IDdscIdeServiceProvider workbenchServiceProvider;
	/**
	 * The delegate resolves records through a lambda bound to this instance, which is why a
	 * deserialized project needs its own fresh delegate.
	 */
	private IToolchainSettingsDelegate toolchainSettingsDelegate = createToolchainSettingsDelegate();
	private ProjectWorkspaceUtils projectWorkspaceUtils;
	private CMakeProjectBuildConfiguration projectBuildConfiguration;

	/**
	 * Stays null until startGeneration supplies it; while null, updateBuildInformation leaves the
	 * TrustZone flag of each record untouched.
	 */
	private Function<String, Boolean> deviceHasTzProvider;

	/**
	 * Builds a blank project: it requires a file with a local file-system location, seeds Debug
	 * and Release with empty records, makes Release active and selects GCC.
	 */
	private CMakeDdscProject(IFile file) {
		if (file == null || file.getLocation() == null || file.getLocation().toFile() == null) {
			throw new IllegalArgumentException("IDDSCProjects must have a local file system file."); //$NON-NLS-1$
		}

		this.file = file;
		this.projectWorkspaceUtils = new ProjectWorkspaceUtils(file.getProject());
		this.workbenchServiceProvider = new EclipseWorkbenchServiceProvider(this);

		this.buildConfigurations.put(DEBUG_CONFIG_NAME, new ProjectBuildInformationRecord(Collections.emptyList()));
		this.buildConfigurations.put(RELEASE_CONFIG_NAME, new ProjectBuildInformationRecord(Collections.emptyList())); //$NON-NLS-1$
		this.activeBuildConfiguration = DEFAULT_CONFIG_NAME;
		this.projectBuildConfiguration = new CMakeProjectBuildConfiguration(file.getProject());

		compilerType = CompilerType.GCC;
	}

	/**
	 * Create tool chain settings delegate to interact with tool settings dialog
	 *
	 * @return created tool chain delegate.
	 */
	private CMakeToolchainSettingsDelegate createToolchainSettingsDelegate() {
		// The lambda reads activeBuildConfiguration at call time, so a null name follows later
		// changes of the active configuration; an unknown name yields null from the map.
		return new CMakeToolchainSettingsDelegate(this, e -> buildConfigurations.get(e == null ? activeBuildConfiguration : e));
	}

	/**
	 * Returns a project restored from CMakeProject.json when that file can be read and holds at
	 * least one configuration plus an active name. A missing file, a parse or read error, or
	 * incomplete content all lead to a blank project built by the constructor.
	 */
	public static CMakeDdscProject fromConfigurationFile(IFile file) {
		if (file == null || file.getLocation() == null || file.getLocation().toFile() == null) {
			throw new IllegalArgumentException("IDDSCProjects must have a local file system file."); //$NON-NLS-1$
		}

		File buildInfoFile = new File(file.getParent().getLocation().toPortableString(), DDSC_PROJECT_INFO_JSON);
		if (buildInfoFile.exists()) {
			final Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().create();
			try (BufferedReader reader = new BufferedReader(new FileReader(buildInfoFile, StandardCharsets.UTF_8))) {
				CMakeDdscProject cmakeProject = gson.fromJson(reader, CMakeDdscProject.class);

				// A null result (for example from an empty file), a null or empty map, or a
				// missing active name discards the stored data entirely.
				if (cmakeProject == null || cmakeProject.buildConfigurations == null || cmakeProject.buildConfigurations.isEmpty() || cmakeProject.activeBuildConfiguration == null) {
					return new CMakeDdscProject(file);
				}

				// Example: a stored active name "Test" with keys Debug and Release in that order
				// makes Debug the active configuration.
				if (!cmakeProject.buildConfigurations.containsKey(cmakeProject.activeBuildConfiguration)) {
					cmakeProject.activeBuildConfiguration = cmakeProject.buildConfigurations.keySet().iterator().next();
				}

				cmakeProject.file = file;
				cmakeProject.projectWorkspaceUtils = new ProjectWorkspaceUtils(file.getProject());
				cmakeProject.workbenchServiceProvider = new EclipseWorkbenchServiceProvider(cmakeProject);
				cmakeProject.toolchainSettingsDelegate = cmakeProject.createToolchainSettingsDelegate();
				cmakeProject.projectBuildConfiguration = new CMakeProjectBuildConfiguration(file.getProject());

				// Cleared first so that isCppProject, called inside loadPreferenceFile, falls back
				// to false rather than to the JSON value when the preference key is absent.
				cmakeProject.isCpp = false;
				// The TrustZone type and the bundle location read here overwrite whatever the JSON
				// held for those fields.
				cmakeProject.loadPreferenceFile();

				return cmakeProject;
			} catch (JsonSyntaxException | JsonIOException | IOException e) {
				// After logging, control falls through to the blank project below, so every stored
				// setting is lost for this instance.
				ILog.get().error("Could not parse CMakeProject.json", e); //$NON-NLS-1$
			}
		}

		return new CMakeDdscProject(file);
	}

	@Override
	public File getConfigurationFile() {
		IPath location = file.getLocation();
		return location != null ? location.toFile() : null;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == IProject.class) {
			return (T) getProject();
		} else if (adapter == IDDSCProjectExeProvider.class) {
			return (T)(IDDSCProjectExeProvider)() -> {
				try {
					return CommonProjectUtils
							.getDefaultBuildArtifactFile(getProject())
							.getLocation();
				} catch (CoreException e) {
					ILog.get().error("Could not get build artifact file location", e); //$NON-NLS-1$
					return null;
				}
			};
		} else if (adapter == IDDSCProjectSmartBundleProvider.class) {
			// Solution projects get build/<project name>.sbd. Other projects swap the default
			// build artifact's extension, so app.elf becomes app.sbd. A CoreException is logged
			// and gives null.
			IProject project = getProject();
			return (T)(IDDSCProjectSmartBundleProvider)() -> {
				try {
					if (project.hasNature("com.velrator.cdt.ddsc.contentgen.ddscSolutionNature")) { //$NON-NLS-1$
						return project.getFolder("build") //$NON-NLS-1$
							.getLocation()
							.append(project.getName())
							.addFileExtension("sbd"); //$NON-NLS-1$
					}

					return CommonProjectUtils.getDefaultBuildArtifactFile(getProject())
						.getLocation()
						.removeFileExtension()
						.addFileExtension("sbd"); //$NON-NLS-1$
				} catch (CoreException e) {
					ILog.get().error("Could not get smart bundle file location", e); //$NON-NLS-1$
					return null;
				}
			};
		}

		return super.getAdapter(adapter);
	}

	public IProject getProject() {
		return file.getProject();
	}

	@Override
	public String getName() {
		if (getProject() != null) {
			return getProject().getName();
		}

		return null;
	}

	/**
	 * Stores the provider before refreshing, so that each record's TrustZone flag is computed with
	 * it during this same pass.
	 */
	public void startGeneration(Function<String, Boolean> deviceHasTzProvider) {
		this.deviceHasTzProvider = deviceHasTzProvider;

		buildConfigurations.forEach(this::updateBuildInformation);
	}

	@Override
	public IPath getLocation() {
		return projectWorkspaceUtils.getLocation();
	}

	/**
	 * Saves first and refreshes afterwards, so the workspace sees the newly written JSON; a
	 * failure while notifying clients is only logged.
	 */
	public void doneGeneration() {
		saveProjectFile();
		refreshProject();

		try {
			ProjectConnectionHelper.notifyProjectConnectionClients(this, false);
		} catch (Exception e) {
			ILog.get().error("Could not notify project connection clients", e); //$NON-NLS-1$
		}
	}

	/**
	 * The preferences are written only when the JSON write succeeded, since an IOException skips
	 * savePreferenceFile. The parent directories are created first.
	 */
	private void saveProjectFile() {
		File buildInfoFile = new File(file.getParent().getLocation().toPortableString(), DDSC_PROJECT_INFO_JSON);
		final Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().create();
		try {
			Files.createDirectories(buildInfoFile.getParentFile().toPath());
			Files.writeString(buildInfoFile.toPath(), gson.toJson(this), StandardCharsets.UTF_8);
			savePreferenceFile();
		} catch (IOException e) {
			ILog.get().error("Could not save buildinfo.json", e); //$NON-NLS-1$
		}
	}

	/**
	 * The stored strings "SECURE" and "NONSECURE" map to the two enum values; an absent or any
	 * other value gives a null TrustZone type.
	 */
	private void loadPreferenceFile() {
		secureBundleLocation = getPreferences(TRUST_ZONE_PREFERENCES_NODE).get(SECURE_BUNDLE_KEY, null);
		String value = getPreferences(TRUST_ZONE_PREFERENCES_NODE).get(TZ_TYPE_KEY, null);
		if (Objects.equals(value, "SECURE")) { //$NON-NLS-1$
			tzType = TzType.SECURE;
		} else if (Objects.equals(value, "NONSECURE")) { //$NON-NLS-1$
			tzType = TzType.NON_SECURE;
		} else {
			tzType = null;
		}

		isCpp = isCppProject();
	}

	/**
	 * Null values remove their keys rather than storing an empty entry, and the TrustZone node is
	 * flushed once after both updates.
	 */
	private void savePreferenceFile() {
		savePreferencesValue(TRUST_ZONE_PREFERENCES_NODE, SECURE_BUNDLE_KEY, secureBundleLocation);
		savePreferencesValue(TRUST_ZONE_PREFERENCES_NODE, TZ_TYPE_KEY, getTzTypeValue());
		try {
			getPreferences(TRUST_ZONE_PREFERENCES_NODE).flush();
		} catch (BackingStoreException e) {
			ILog.get().error("Error writing project preferences", e); //$NON-NLS-1$
		}
	}

	private void savePreferencesValue(String nodePath, String key, String newValue) {
		if (newValue == null) {
			getPreferences(nodePath).remove(key);
		} else {
			getPreferences(nodePath).put(key, newValue);
		}
	}

	/**
	 * Inverse of the mapping in loadPreferenceFile; a null type returns null, which makes
	 * savePreferencesValue delete the key.
	 */
	private String getTzTypeValue() {
		if (tzType == null) {
			return null;
		}

		return switch (tzType) {
		case SECURE -> {
			yield "SECURE"; //$NON-NLS-1$
		}
		case NON_SECURE -> {
			yield "NONSECURE"; //$NON-NLS-1$
		}
		default -> null;
		};
	}

	/**
	 * The result of mkdirs is not checked, so an existing folder is not an error; the path is then
	 * added as a source path to every configuration.
	 */
	public void createSourceFolder(IPath folder) {
		try {
			getLocation().append(folder).toFile().mkdirs();
			buildConfigurations.values().forEach(e -> e.addSourcePath(folder));
		} catch (Exception e) {
			ILog.get().error("Could not create source folder", e); //$NON-NLS-1$
		}
	}

	public String formatText(String codeString) {
		return projectWorkspaceUtils.formatText(codeString);
	}

	@Override
	public void addIncludePath(IPath includePath) {
		buildConfigurations.values().forEach(e -> e.addIncludePath(includePath));
	}

	@Override
	public void addLibraryPath(IPath libraryPath) {
		buildConfigurations.values().forEach(e -> e.addLibraryPath(libraryPath));
	}

	@Override
	public void addLibraryFile(String libraryName) {
		buildConfigurations.values().forEach(e -> e.addLibraryName(libraryName));
	}

	@Override
	public void removeLibraryFile(String libraryName) {
		buildConfigurations.values().forEach(e -> e.removeLibraryName(libraryName));
	}

	/**
	 * Example: scripts/link.ld is stored as "${workspace_loc:/${ProjName}/scripts}/link.ld" in
	 * every configuration after passing through Path's portable form.
	 */
	@Override
	public void setLinkerScript(IPath linkerScript) {
		final String projectDestPathPH = makeWorkspaceBasedRelativePath(linkerScript);

        buildConfigurations.values().forEach(e -> e.setLinkerScript(Path.fromPortableString(projectDestPathPH).toPortableString()));
	}

	/**
	 * A single-segment path such as link.ld keeps the whole path as the file part, giving
	 * "${workspace_loc:/${ProjName}}/link.ld"; a null path gives null.
	 */
	private String makeWorkspaceBasedRelativePath(IPath pathRelative) {
		if (pathRelative == null) {
			return null;
		}

		String folderPart = null;
		String fileNamePart = pathRelative.toPortableString();
		if (pathRelative.segmentCount() > 1) {
			fileNamePart = pathRelative.lastSegment();
			folderPart = pathRelative.removeLastSegments(1).removeTrailingSeparator().toPortableString();
		}

		String projectDestPathPH = INCLUDE_PATH_PLACEHOLDER_START;
		if (folderPart != null && !folderPart.isEmpty()) {
			projectDestPathPH += "/" + folderPart;//$NON-NLS-1$
		}
		projectDestPathPH += INCLUDE_PATH_PLACEHOLDER_END;
		projectDestPathPH += "/" + fileNamePart;//$NON-NLS-1$
		return projectDestPathPH;
	}

	@Override
	public void setLinkerOptionsFile(IPath linkerOptionsFile, IPath currentLinkerOptionsFile) {
		// Only the new path is used; it is written to every configuration.
		buildConfigurations.values().forEach(e -> e.setLinkerOptionsFile(linkerOptionsFile.toPortableString()));
	}

	@Override
	public void setOmittedLinkerScript(IPath linkerScript) {
		// Stores the path in the linker options file slot of every configuration.
		buildConfigurations.values().forEach(e -> e.setLinkerOptionsFile(linkerScript.toPortableString()));
	}

	@Override
	public void setOmittedLinkerScript(IPath scriptDir, String scriptName) {
		// A null directory means the script name is used as the whole path.
		setOmittedLinkerScript(scriptDir == null ? new Path(scriptName): scriptDir.append(scriptName));
	}

	@Override
	public void setLinkerScript(IPath scriptDir, String scriptName) {
		setLinkerScript(scriptDir == null ? new Path(scriptName): scriptDir.append(scriptName));
	}

	/**
	 * Acts only on the active configuration. A null file clears both the linker script and the
	 * options file. Otherwise a file whose extension matches the compiler's linker options
	 * extension, ignoring case, becomes the options file, and anything else becomes the linker
	 * script.
	 */
	@Override
	public void setLinkerScriptRelatedFile(IPath scriptRelatedFile) {
		// A null result here, when the active name is not a key, would make the following calls
		// fail.
		ProjectBuildInformationRecord buildInfo = buildConfigurations.get(activeBuildConfiguration);
		if (scriptRelatedFile == null ) {
			buildInfo.setLinkerScript(null);
			buildInfo.setLinkerOptionsFile(null);
		} else {
			ICompilerTypeInfo fCompilerInfo = new CompilerTypeInfoProvider().getInfo(getCompilerType());
			String ext = fCompilerInfo.getLinkerOptionsFileExtension();
			// A path without an extension returns null from getFileExtension and is treated as a linker script.
			if (scriptRelatedFile.getFileExtension() != null && scriptRelatedFile.getFileExtension().equalsIgnoreCase(ext)) {
				buildInfo.setLinkerOptionsFile(scriptRelatedFile.toPortableString());
			} else {
				buildInfo.setLinkerScript(scriptRelatedFile.toPortableString());
			}
		}
	}

	@Override
	public void setCpuType(String cpuType) {
		this.cpuType = cpuType;
	}

	@Override
	public void applyToolSettings(List<DdscToolSettings2> toolSettings) {
		buildConfigurations.values().forEach(e -> e.setToolSettings(toolSettings));
	}

	@Override
	public void setPreprocessorMacro(String macro, boolean allConfigurations) {
		if (allConfigurations) {
			buildConfigurations.values().forEach(e -> e.addDefinedMacro(macro));
		} else {
			buildConfigurations.get(activeBuildConfiguration).addDefinedMacro(macro);
		}
	}

	@Override
	public void setPreprocessorMacro(String macro, String buildConfigName) {
		buildConfigurations.get(activeBuildConfiguration).addDefinedMacro(macro);
	}

	@Override
	public void unsetPreprocessorMacro(String macro, boolean allConfigurations) {
		if (allConfigurations) {
			buildConfigurations.values().forEach(e -> e.removeDefinedMacro(macro));
		} else {
			buildConfigurations.get(activeBuildConfiguration).removeDefinedMacro(macro);
		}
	}

	@Override
	public void unsetPreprocessorMacro(String macro, String buildConfigName) {
		buildConfigurations.get(activeBuildConfiguration).removeDefinedMacro(macro);
	}

	@Override
	public void setEntrySymbol(String entrySymbol) {
		buildConfigurations.values().forEach(e -> e.setEntrySymbol(entrySymbol));
	}

	@Override
	public CompilerType getCompilerType() {
		return compilerType;
	}

	@Override
	public String getToolchainName() {
		return null;
	}

	@Override
	public String getToolchainVersion() {
		return null;
	}

	@Override
	public IPath getLinkerScript() {
		// Returns null if the active configuration has no linker script.
		String linkerScript = buildConfigurations.get(activeBuildConfiguration).getLinkerScript();
		return linkerScript == null ? null : IPath.fromPortableString(linkerScript);
	}

	@Override
	public void setEnabledHelpBooks(Set<String> packs) {
		projectWorkspaceUtils.setEnabledHelpBooks(packs);
	}

	@Override
	public void refreshProject() {
		projectWorkspaceUtils.refreshProject();
	}

	@Override
	public void refreshFile(IPath path) {
		projectWorkspaceUtils.refreshFile(path);
	}

	@Override
	public void refreshFolder(IPath path) {
		projectWorkspaceUtils.refreshFolder(path);
	}

	/**
	 * Always false for this project type.
	 */
	@Override
	public boolean isKeepFiles() {
		return false;
	}
	@Override
	public BuildArtefactType getBuildArtefactType() {
		return buildArtifactType;
	}

	@Override
	public void upgradeLegacyProject() {
	}

	@Override
	public IDDSCResource[] getMembers() {
		return projectWorkspaceUtils.getMembers();
	}

	@Override
	public IDDSCResource findMember(String path) {
		return projectWorkspaceUtils.findMember(path);
	}

	/**
	 * The path is persisted in the excluded-files preference list and also passed to every
	 * configuration's record.
	 */
	@Override
	public void setExcludeFile(IPath path, boolean exclude) {
		new ExcludedFilesHandler().setExcludePath(path, exclude);
		buildConfigurations.values().forEach(e->e.setExcludeFile(path,exclude));
	}

	/**
	 * Solution projects and projects without a stored bundle location get null; otherwise
	 * build-path variables in the stored location are resolved for the given configuration.
	 */
	@Override
	public IPath getSecureBundlePath(String buildConfigName) {
		if (!isSolutionProject() && secureBundleLocation != null) {
			return projectBuildConfiguration.resolveBuildPathVariable(buildConfigName, secureBundleLocation);
		}

		return null;
	}

	/**
	 * Returns the secure bundle path only when it names an existing file whose bundle data holds a
	 * bootloader stream; a read error is logged and gives null.
	 */
	@Override
	public IPath getBootloaderDataPath(String buildConfigName) {
		IPath path = getSecureBundlePath(buildConfigName);
		if (path != null && path.toFile().isFile()) {
			// The reader is closed by try-with-resources on every exit path, including the early
			// return.
			try (DDSCInterlockBundleReader reader = new DDSCInterlockBundleReader(path)) {
				if (reader.hasBootloaderDataStream()) {
					return path;
				}
			} catch (IOException e) {
				ILog.get().error("Could not read smart bundle data", e); //$NON-NLS-1$
			}
		}

		return null;
	}

	/**
	 * The paths are fetched with a null argument and then adapted one by one to the requested
	 * configuration.
	 */
	@Override
	public List<IPath> getUserNscApiPaths(String buildConfigName) {
		return projectWorkspaceUtils.getUserNscApiPaths(null)
			.stream()
			.map(e -> adaptConfigBuildPath(e, buildConfigName))
			.toList();
	}

	@Override
	public boolean isBuildInfoPersistent() {
		return true;
	}

	@Override
	public IDeviceFamilyContext getDeviceFamilyContext() {
		return projectWorkspaceUtils.getDeviceFamilyContext();
	}

	@Override
	public IToolchainSettingsDelegate getToolchainSettingsDelegate() {
		return toolchainSettingsDelegate;
	}

	@Override
	public IScopeContext getPreferenceScope() {
		return projectWorkspaceUtils.getPreferenceScope();
	}

	@Override
	public void makeLocalBackup(File fileToBackup) {
		projectWorkspaceUtils.makeLocalBackup(fileToBackup);
	}

	@Override
	public IPath getUserEntrySourcePath() {
		return projectWorkspaceUtils.getUserEntrySourcePath();
	}

	@Override
	public boolean isSecureProject() {
		return projectWorkspaceUtils.hasNature("com.velrator.cdt.ddsc.contentgen.ddscTzSecureNature"); //$NON-NLS-1$
	}

	@Override
	public boolean isNonSecureProject() {
		return projectWorkspaceUtils.hasNature("com.velrator.cdt.ddsc.contentgen.ddscTzNonSecureNature"); //$NON-NLS-1$
	}

	@Override
	public Predicate<String> getTargetDeviceNameTester() {
		// Accepts every device name.
		return x -> true;
	}

	/**
	 * Does nothing unless the project exists and the new device name is non-null and differs from
	 * the current one. The core name therefore changes only together with the device.
	 */
	@Override
	public void setTargetDevice(String deviceName, String coreName) {
		IProject project = getProject();
		if(project != null) {
			String previousDeviceName = this.deviceName;

			if (deviceName != null && !deviceName.equals(previousDeviceName)) {
				// Launch configurations are collected before the device changes and their GDB flag
				// is reset only after the extension manager has been told.
				List<ILaunchConfiguration> launchConfigs =
						CdtManagedBuilderDDSCProject.LaunchConfigHelper.getProjectLaunchConfigsWithFixSegmentsGDBOption(project.getName());
				CommonProjectUtils.setProjectDeviceName(project, deviceName);
				this.deviceName = deviceName;
				this.coreName = coreName;

				// Every record is refreshed so that each carries the new device name and, once a
				// provider is set, its TrustZone flag.
				buildConfigurations.forEach(this::updateBuildInformation);

				CdtDdscProjectExtensionManager.getInstance().deviceChanged(project, deviceName);
				CdtManagedBuilderDDSCProject.LaunchConfigHelper.resetGDBCommandFlag(launchConfigs);
			}
		}
	}

	@Override
	public void setTargetDeviceCommand(String targetDeviceCommand) {
		this.deviceCommand = targetDeviceCommand;
	}

	/**
	 * @return the deviceCommand
	 */
	public String getDeviceCommand() {
		return deviceCommand;
	}

	/**
	 * Collectors.toMap throws IllegalStateException on a duplicate key and fails on a null value.
	 * When no device settings delegate exists the attributes are dropped.
	 */
	@Override
	public void setDeviceAttributes(String deviceCore, List<StringPair> deviceAttributes) {
		Map<String, String> attributesMap = deviceAttributes.stream()
			.collect(Collectors.toMap(a -> a.getKey(), a -> a.getValue()));
		getDeviceSettingsDelegate().ifPresent(d -> d.setDeviceAttributes(attributesMap));
	}

	@Override
	public FPUEnum getDeviceFPU() {
		return null;
	}

	@Override
	public MPUEnum getDeviceMPU() {
		return null;
	}

	@Override
	public EndianEnum getDeviceEndian() {
		return EndianEnum.ENDIAN_LITTLE;
	}

	/**
	 * Empty when no contributor exists for the device family or when the contributor returns no
	 * delegate.
	 */
	private Optional<IDeviceSettingsDelegate> getDeviceSettingsDelegate() {
		IToolchainSettingsContributor tsc = ToolchainSettingsContributorFactory.getInstance().getToolchainSettingsContributor(getDeviceFamilyContext());
		return Optional.ofNullable(tsc).map(d -> d.getDeviceSettingsDelegate(this));
	}

	@Override
	public IDdscIdeServiceProvider getIdeServiceProvider() {
		return workbenchServiceProvider;
	}

	/**
	 * Refreshes the active record in place and returns that same stored record, not a copy.
	 */
	public IDDSCProjectBuildInformation toDDSCProjectBuildInformation() {
		ProjectBuildInformationRecord projectBuildInformation = buildConfigurations.get(activeBuildConfiguration);
		updateBuildInformation(activeBuildConfiguration, projectBuildInformation);
		return projectBuildInformation;
	}

	/**
	 * The TrustZone flag is updated only when a provider was supplied by startGeneration and a
	 * device is set; otherwise its previous value is kept. The configuration name written is
	 * the key under which the record is stored.
	 */
	private void updateBuildInformation(String configName, ProjectBuildInformationRecord projectBuildInformation) {
		if (deviceHasTzProvider != null && deviceName != null) {
			boolean hasTrustZoneCapability = deviceHasTzProvider.apply(deviceName);
			projectBuildInformation.setTargetDeviceSupportsTrustZone(hasTrustZoneCapability);
		}

		projectBuildInformation.setTargetDeviceName(deviceName);
		projectBuildInformation.setPreBuildContentGenEnabled(false);
		projectBuildInformation.setPostBuildContentGenEnabled(false);
		projectBuildInformation.setBuildConfigurationName(configName);
	}

	/**
	 * Writes the preferences only when the type really changes; CMakeProject.json is not rewritten
	 * here.
	 */
	@Override
	public void setTzType(TzType type) {
		if (!Objects.equals(tzType, type)) {
			tzType = type;
			savePreferenceFile();
		}
	}

	/**
	 * A null location removes the stored key when the preferences are saved.
	 */
	@Override
	public void setSecureBundlePath(IPath location) {
		String value = location == null ? null : location.toPortableString();

		if (!Objects.equals(secureBundleLocation, value)) {
			secureBundleLocation = value;
			savePreferenceFile();
		}
	}

	@Override
	public void setProjectName(String name) {
	}

	@Override
	public void setLocation(IPath location) {
	}

	/**
	 * The stored preference wins, and the isCpp field only supplies the default used when no
	 * preference is stored.
	 */
	@Override
	public boolean isCppProject() {
		Preferences preferences = getPreferences(PROJECT_GENERATION_OPTIONS_PREFERENCES_NODE);
		return preferences.getBoolean(IS_CPP_PREFERENCES_KEY, isCpp);
	}

	/**
	 * The field and the preference are both updated, and the preference is flushed right away.
	 */
	@Override
	public void setCppProject(boolean isCpp) {
		this.isCpp = isCpp;
		Preferences preferences = getPreferences(PROJECT_GENERATION_OPTIONS_PREFERENCES_NODE);
		preferences.putBoolean(IS_CPP_PREFERENCES_KEY, isCpp);
		try {
			preferences.flush();
		} catch (BackingStoreException e) {
			ILog.get().error("Error writing project language preferences", e); //$NON-NLS-1$
		}
	}

	/**
	 * Nodes live under a "standalone" child of the project scope; OSGi node() creates missing
	 * nodes rather than returning null.
	 */
	private Preferences getPreferences(String path) {
		return getPreferenceScope().getNode("standalone").node(path); //$NON-NLS-1$
	}

	/**
	 * A change rewrites both CMakeProject.json and the preferences through saveProjectFile.
	 */
	@Override
	public void setBuildArtefactType(BuildArtefactType type) {
		if (buildArtifactType != type) {
			buildArtifactType = type;
			saveProjectFile();
		}
	}

	@Override
	public void setCompilerType(CompilerType type) {
		if (compilerType != type) {
			compilerType = type;
			saveProjectFile();
		}
	}

	/**
	 * A CoreException while checking the nature is logged and treated as not a solution.
	 */
	@Override
	public boolean isSolutionProject() {
		try {
			return getProject().hasNature("com.velrator.cdt.ddsc.contentgen.ddscSolutionNature"); //$NON-NLS-1$
		} catch (CoreException e) {
			ILog.get().error("Error testing DDSC solution project nature", e); //$NON-NLS-1$
		}
		return false;
	}

	/**
	 * Reads the excluded-files preference list when built. setExcludeFile creates a new handler on
	 * each call, so each change starts from the stored list.
	 */
	private class ExcludedFilesHandler {
		private final PreferenceNodeListHandler fPrefsList;

		public ExcludedFilesHandler() {
			fPrefsList = new PreferenceNodeListHandler(getPreferences(EXCLUDED_FILES_NODE));
		}

		public List<IPath> getExcludedPaths() {
			return fPrefsList.toList()
				.stream()
				.map(Path::fromPortableString)
				.toList();
		}

		/**
		 * Adding a path already in the list has no effect, removing is attempted without a check,
		 * and the list is flushed after every call.
		 */
		public void setExcludePath(IPath path, boolean exclude) {
			String pathString = path.toPortableString();
			if (exclude) {
				if (!fPrefsList.contains(pathString)) {
					fPrefsList.add(pathString);
				}
			} else {
				fPrefsList.remove(pathString);
			}

			fPrefsList.flush();
		}
	}

	/**
	 * Delegates to CMakeProjectBuildConfiguration to map a path onto the given configuration.
	 */
	private IPath adaptConfigBuildPath(IPath path, String buildConfigName) {
		return CMakeProjectBuildConfiguration.adaptPath(path, buildConfigName);
	}
}
