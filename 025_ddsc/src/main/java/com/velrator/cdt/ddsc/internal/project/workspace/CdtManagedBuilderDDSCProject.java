/*
 * Adapts a CDT managed-build project, identified by its .cproject file, to the project interface
 * that content generation drives, so generators can change build settings without calling CDT
 * themselves. Path setters turn a project-relative path into a ${workspace_loc:/${ProjName}...}
 * reference and pass it to CommonOptionUtils, which writes it into every build configuration.
 * Macro and query methods work on the managed-build default configuration or on one configuration
 * picked by name. Secure-bundle, bootloader and API-path queries instead read CDT build variables
 * from a read-only project description. A generation run ends with doneGeneration, which saves
 * build info, refreshes the workspace and notifies connection clients; setTargetDeviceCommand must
 * precede setTargetDevice for the stored command to be used.
 */
package com.velrator.cdt.ddsc.internal.project.workspace;

import com.velrator.cdt.ddsc.contentgen.projectsettings.IToolchainSettingsContributor;
import com.velrator.cdt.ddsc.contentgen.projectsettings.ToolchainSettingsContributorFactory;
import com.velrator.cdt.ddsc.coreutils.simple.StringPair;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.internal.commonutils.compilertypes.ICompilerTypeInfo;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolSettings2;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.MigratingProjectPreferenceNode;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.FileBackupHelper;
import com.velrator.cdt.ddsc.internal.project.extension.IDDSCProjectExeProvider;
import com.velrator.cdt.ddsc.internal.project.extension.IDDSCProjectSmartBundleProvider;
import com.velrator.cdt.ddsc.internal.project.ide.resource.ResourceConversionUtil;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IdeProjectTypeManager;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCResource;
import com.velrator.cdt.ddsc.internal.project.workspace.extension.CdtDdscProjectExtensionManager;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonWorkspaceUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDdscIdeServiceProvider;
import com.velrator.cdt.ddsc.project.IDeviceSettingsDelegate;
import com.velrator.cdt.ddsc.project.IToolchainSettingsDelegate;
import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.project.enums.EndianEnum;
import com.velrator.cdt.ddsc.project.enums.FPUEnum;
import com.velrator.cdt.ddsc.project.enums.MPUEnum;
import com.velrator.cdt.ddsc.project.workspace.utils.CommonOptionUtils;
import com.velrator.cdt.ddsc.project.workspace.utils.CreateSourceFolder;
import com.velrator.cdt.ddsc.project.workspace.utils.ToolchainUtils;
import com.velrator.cdt.ddsc.projectconnection.connectionhelper.ProjectConnectionHelper;
import com.velrator.cdt.ddsc.toolchain.info.IDdscToolchainInfo;
import com.velrator.cdt.launch.CLaunchConfigurationFactoryManager;
import com.velrator.logging.VelratorLoggingPlugin;
import com.velrator.logging.reporter.IVelratorDataReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.core.settings.model.util.CDataUtil;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.utils.cdtvariables.CdtVariableResolver;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;

/**
 * Implementation of {@link IDDSCProject} interface for CDT managed build projects.
 */
public class CdtManagedBuilderDDSCProject extends PlatformObject implements IDDSCProject {

    /** The attribute key of the launch configuration representing the GDB command. */
    private static final String GDB_COMMAND_ATTRIBUTE = "org.eclipse.cdt.dsf.gdb.DEBUG_NAME"; //$NON-NLS-1$

    /** The prefix of workspace-relative paths needed to use for CDT-managed projects. */
    private static final String INCLUDE_PATH_PLACEHOLDER_START = "${workspace_loc:/${ProjName}"; //$NON-NLS-1$

    /**
     * Closes the workspace_loc reference opened by INCLUDE_PATH_PLACEHOLDER_START; anything
     * appended after it, such as a file name, sits outside the variable.
     */
    private static final String INCLUDE_PATH_PLACEHOLDER_END = "}"; //$NON-NLS-1$

    /**
     * Launch configuration attribute holding the owning project's name; LaunchConfigHelper
     * compares it with this project's name to find the project's launch configurations.
     */
    private static final String ATTR_PROJECT_NAME = "org.eclipse.cdt.launch.PROJECT_ATTR"; //$NON-NLS-1$
    /**
     * Used by createPath to detect and strip one pair of quotes around a path list entry.
     */
    private static final String DOUBLE_QUOTE = "\""; //$NON-NLS-1$
    /**
     * Id of the IDE project type whose getDeviceId translates the device name in setTargetDevice,
     * for one compiler type only.
     */
    private static final String EWARM_PROJECT_TYPE = "com.velrator.cdt.ddsc.project.idegeneric.iarewarm.projecttype"; //$NON-NLS-1$

    /** The .cproject file that this project represents. */
    private IFile file;

    /**
     * Last value given to setTargetDeviceCommand, null until then; setTargetDevice passes it to
     * the project type's getDeviceId, so it must be set before the device changes to have any
     * effect.
     */
    private String fDeviceCommand;
    /**
     * Built once in the constructor with this project and returned unchanged by
     * getIdeServiceProvider.
     */
    private final IDdscIdeServiceProvider fWorkbenchServiceProvider;

    /**
     * Created once per instance with this project as its owner and returned by
     * getToolchainSettingsDelegate.
     */
    private IToolchainSettingsDelegate toolchainSettingsDelegate = new CdtToolchainSettingsDelegate(this);

    /**
     * Create a new CdtManagedBuilderDDSCProject.
     * @param file An {@link IFile} with a local filesystem location. Null is not a valid value.
     */
    public CdtManagedBuilderDDSCProject(IFile file) {
        // Rejects null and any file whose location cannot be resolved to a java.io.File; every
        // other method relies on file being non-null.
        if (file == null || file.getLocation() == null || file.getLocation().toFile() == null) {
            throw new IllegalArgumentException("IDDSCProjects must have a local file system file."); //$NON-NLS-1$
        }

        this.file = file;

        // Created after file is assigned, so the provider can reach the project through this
        // instance.
        fWorkbenchServiceProvider = new EclipseWorkbenchServiceProvider(this);
    }

    @Override
    public File getConfigurationFile() {
        final IPath location = file.getLocation();

        // The location is looked up on every call rather than cached, so this returns null if the
        // resource no longer resolves to a local path.
        return (location == null) ? null : location.toFile();
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        // Three adapter types are served here; every other type falls through to PlatformObject,
        // which asks the platform adapter manager.
        if (adapter == IProject.class) {
            return adapter.cast(getProject());
        } else if (adapter == IDDSCProjectExeProvider.class) {
            // The provider is lazy: the default build artifact is resolved each time its method
            // runs, not when the adapter is requested, and a CoreException yields null after
            // logging.
            return adapter.cast((IDDSCProjectExeProvider) () -> {
                try {
                    return CommonProjectUtils.getDefaultBuildArtifactFile(getProject()).getLocation();
                } catch (CoreException e) {
                    Activator.log(e);
                    return null;
                }
            });
        } else if (adapter == IDDSCProjectSmartBundleProvider.class) {
            IProject project = getProject();
            return adapter.cast((IDDSCProjectSmartBundleProvider) () -> {
                try {
                    // Solution projects keep the bundle in the build folder, named after the
                    // project: project demo gives <project location>/build/demo.sbd.
                    if (project.hasNature("com.velrator.cdt.ddsc.contentgen.ddscSolutionNature")) { //$NON-NLS-1$
                        return project.getFolder("build").getLocation().append(project.getName()) //$NON-NLS-1$
                                .addFileExtension("sbd"); //$NON-NLS-1$
                    } else {
                        // Other projects swap the default build artifact's extension, so
                        // Debug/demo.elf becomes Debug/demo.sbd beside it.
                        return CommonProjectUtils.getDefaultBuildArtifactFile(getProject()).getLocation()
                                .removeFileExtension().addFileExtension("sbd"); //$NON-NLS-1$
                    }
                } catch (CoreException e) {
                    Activator.log(e);
                    return null;
                }
            });
        }
        return super.getAdapter(adapter);
    }

    /**
     * Derived from the .cproject file, so every method acts on the project that contains it.
     */
    public IProject getProject() {
        return file.getProject();
    }

    @Override
    public String getName() {
        // A null project gives a null name rather than an exception.
        if (getProject() != null) {
            return getProject().getName();
        } else {
            return null;
        }
    }

    @Override
    public void startGeneration(Function<String, Boolean> deviceHasTzProvider) {
        // Nothing needs preparing for CDT projects; the provider argument is ignored.
        return;
    }

    @Override
    public void doneGeneration() {
        // Saves the managed-build settings changed during generation, then refreshes the whole
        // project tree, so both are in place before connection clients are notified.
        ManagedBuildManager.saveBuildInfo(getProject(), true);
        refreshProject();

        try {
            // Any failure here, including one from reading the preference, is logged and swallowed
            // so the run still completes.
            boolean isGenerateConnectionFilesEnabled = CommonWorkspaceUtils.getDDSCGenerateIARBuildIpcfOption();
            ProjectConnectionHelper.notifyProjectConnectionClients(this, isGenerateConnectionFilesEnabled);
        } catch (Exception e) {
            Activator.log(e);
        }
    }

    @Override
    public void createSourceFolder(IPath folder) {
        try {
            // Failures are logged rather than thrown, so callers cannot tell whether the folder
            // was created.
            CreateSourceFolder.createSourceFolder(getProject().getName(), folder.toString(), null);
        } catch (Exception e) {
            Activator.log(e);
        }
    }

    @Override
    public void addIncludePath(IPath includePath) {
        // Normalise the given include path to remove any trailing slashes.
        IPath path = includePath.removeTrailingSeparator();

        // For example src/inc/ is trimmed to src/inc and becomes
        // ${workspace_loc:/${ProjName}/src/inc}, so the whole path sits inside the variable.
        String includePathPH = INCLUDE_PATH_PLACEHOLDER_START + "/" + path + INCLUDE_PATH_PLACEHOLDER_END; //$NON-NLS-1$
        CommonOptionUtils.addIncludePathAllConfigs(getProject(), includePathPH);
        // The project directory itself is also added to every configuration, on every call.
        CommonOptionUtils.addIncludePathAllConfigs(getProject(), "."); //$NON-NLS-1$
    }

    @Override
    public void addLibraryPath(IPath libraryPath) {
        // Normalise the given library path to remove any trailing slashes.
        IPath path = libraryPath.removeTrailingSeparator();
        // Built the same way as include paths: lib/ becomes ${workspace_loc:/${ProjName}/lib}.
        String libraryPathPH = INCLUDE_PATH_PLACEHOLDER_START + "/" + path + INCLUDE_PATH_PLACEHOLDER_END; //$NON-NLS-1$
        CommonOptionUtils.addLibraryPathAllConfigs(getProject(), libraryPathPH);
    }

    @Override
    public void addLibraryFile(String libraryName) {
        // The library name is passed through unchanged, with no path conversion.
        CommonOptionUtils.addLibraryFileAllConfigs(getProject(), libraryName);
    }

    @Override
    public void removeLibraryFile(String libraryName) {
        CommonOptionUtils.removeLibraryFileAllConfigs(getProject(), libraryName);
    }

    @Override
    public void setLinkerScript(IPath linkerScript) {
        // See makeWorkspaceBasedRelativePath: script/fsp.ld becomes
        // ${workspace_loc:/${ProjName}/script}/fsp.ld.
        String projectDestPathPH = makeWorkspaceBasedRelativePath(linkerScript);
        CommonOptionUtils.setLinkerScriptAllConfigs(getProject(), projectDestPathPH);
    }

    @Override
    public void setLinkerScript(IPath scriptDir, String scriptName) {
        // Only the directory is converted; a one-segment directory such as script becomes
        // ${workspace_loc:/${ProjName}}/script and the name is passed separately.
        final String projectDestPathPH = makeWorkspaceBasedRelativePath(scriptDir);
        CommonOptionUtils.setLinkerScriptAllConfigs(getProject(), projectDestPathPH, scriptName);
    }

    @Override
    public void setOmittedLinkerScript(IPath linkerScript) {
        // Same conversion as setLinkerScript, stored through the omitted-script option instead.
        String projectDestPathPH = makeWorkspaceBasedRelativePath(linkerScript);
        CommonOptionUtils.setOmittedLinkerScriptAllConfigs(getProject(), projectDestPathPH);
    }

    @Override
    public void setOmittedLinkerScript(IPath scriptDir, String scriptName) {
        final String projectDestPathPH = makeWorkspaceBasedRelativePath(scriptDir);
        CommonOptionUtils.setOmittedLinkerScriptAllConfigs(getProject(), projectDestPathPH, scriptName);
    }

    @Override
    public void setLinkerOptionsFile(IPath linkerOptionsFile, IPath currentLinkerOptionsFile) {
        // Both paths go through the same conversion; a null current file stays null, since
        // makeWorkspaceBasedRelativePath returns null for null.
        CommonOptionUtils.setLinkerOptionsFileAllConfigs(getProject(),
                makeWorkspaceBasedRelativePath(linkerOptionsFile),
                makeWorkspaceBasedRelativePath(currentLinkerOptionsFile));
    }

    @Override
    public void setCpuType(String cpuType) {
        // No-op for CDT projects.
        return;
    }

    @Override
    public void setDeviceAttributes(String deviceCore, List<StringPair> deviceAttributes) {
        // Collectors.toMap throws IllegalStateException on a repeated key and NullPointerException
        // on a null value, before any delegate is consulted, so attribute keys must be unique.
        Map<String, String> attributesMap = deviceAttributes.stream()
                .collect(Collectors.toMap(a -> a.getKey(), a -> a.getValue()));
        // use the delegate if present
        getDeviceSettingsDelegate().ifPresent(d -> d.setDeviceAttributes(attributesMap));
    }

    @Override
    public Predicate<String> getTargetDeviceNameTester() {
        // Accepts every device name, so no name is filtered out for CDT projects.
        return x -> true;
    }

    @Override
    public void setTargetDevice(String deviceName, String coreName) {
        IProject project = getProject();
        if (project != null) {
            String previousDeviceName = CommonProjectUtils.getProjectDeviceName(project);

            // Only a non-null name that differs from the stored one triggers work; repeating the
            // current device or passing null leaves build settings and launch configurations
            // untouched.
            if (deviceName != null && !deviceName.equals(previousDeviceName)) {
                // Launch configurations that carry --fix-segments are collected before anything
                // changes, so the option can be restored after the update.
                final List<ILaunchConfiguration> launchConfigs = LaunchConfigHelper.getProjectLaunchConfigsWithFixSegmentsGDBOption(project.getName());

                CommonProjectUtils.setProjectDeviceName(project, deviceName);
                // For this compiler type the device option may need a project-type specific id
                // built from the device command, device and core; without the EWARM type or a core
                // name the plain device name is written.
                if (CompilerType.IAR.equals(getCompilerType())) {
                    Optional<IIdeProjectType> ewarmType = findProjectType(EWARM_PROJECT_TYPE);
                    if (ewarmType.isPresent() && coreName != null) {
                        // fDeviceCommand is whatever setTargetDeviceCommand last stored, possibly
                        // null.
                        String targetDeviceName = ewarmType.get().getDeviceId(fDeviceCommand, deviceName,
                                coreName);
                        CommonOptionUtils.setTargetDeviceNameAllConfigs(project, targetDeviceName);
                    } else {
                        CommonOptionUtils.setTargetDeviceNameAllConfigs(project, deviceName);
                    }
                } else {
                    CommonOptionUtils.setTargetDeviceNameAllConfigs(project, deviceName);
                }
                // Extensions hear of the new device only after the stored name and the build
                // options have been written.
                CdtDdscProjectExtensionManager.getInstance().deviceChanged(project, deviceName);

                // Re-appends --fix-segments to collected configurations that lost it during the
                // steps above; those that still have it are not saved again.
                LaunchConfigHelper.resetGDBCommandFlag(launchConfigs);
            }
        }
    }

    /**
     * Returns the first registered project type with an exactly equal id, or empty if none
     * matches.
     */
    private Optional<IIdeProjectType> findProjectType(String id) {
        return IdeProjectTypeManager.getInstance().getProjectTypes().stream()
                .filter(t -> t.getId().equals(id)).findFirst();
    }

    /**
     * Static helpers that keep the --fix-segments GDB option across a device change: the first is
     * called before the change, the second after it with the first's result.
     */
    static protected final class LaunchConfigHelper {
        private LaunchConfigHelper() {
            // Utility class
        }

        /**
         * Selects configurations whose project attribute equals projectName, whose type has a
         * registered launch factory, and whose GDB command has --fix-segments as a whole token. A
         * CoreException from the launch manager ends the scan and returns what was gathered so
         * far.
         */
        static List<ILaunchConfiguration> getProjectLaunchConfigsWithFixSegmentsGDBOption(String projectName) {
            final List<ILaunchConfiguration> launchConfigs = new ArrayList<>();

            try {
                ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
                ILaunchConfiguration[] configurations = manager.getLaunchConfigurations();

                // Check all launch configurations associated with the project
                for (ILaunchConfiguration config : configurations) {
                    String typeId = config.getType().getIdentifier();
                    if (config.getAttribute(ATTR_PROJECT_NAME, "").equals(projectName) && typeId != null //$NON-NLS-1$
                            && CLaunchConfigurationFactoryManager.getInstance().getFactory(typeId) != null) {
                        String gdbCommand = config.getAttribute(GDB_COMMAND_ATTRIBUTE, ""); //$NON-NLS-1$

                        if (containsGDBOption(gdbCommand, "--fix-segments")) { //$NON-NLS-1$
                            launchConfigs.add(config);
                        }
                    }
                }
            } catch (CoreException e) {
                Activator.log(e);
            }
            return launchConfigs;
        }

        /**
         * Each configuration is handled on its own; a failure on one is logged and the rest are
         * still processed.
         */
        static void resetGDBCommandFlag(List<ILaunchConfiguration> launchConfigs) {
            for (ILaunchConfiguration launchConfig : launchConfigs) {
                try {
                    final String gdbCommand = launchConfig.getAttribute(GDB_COMMAND_ATTRIBUTE, ""); //$NON-NLS-1$
                    if (!containsGDBOption(gdbCommand, "--fix-segments")) { //$NON-NLS-1$
                        ILaunchConfigurationWorkingCopy wc = launchConfig.getWorkingCopy();
                        // Appends with a leading space, so gdb becomes gdb --fix-segments; an
                        // empty command becomes " --fix-segments".
                        wc.setAttribute(GDB_COMMAND_ATTRIBUTE, gdbCommand + " --fix-segments"); //$NON-NLS-1$
                        wc.doSave();
                    }
                } catch (CoreException e) {
                    Activator.log(e);
                }
            }
        }

        /**
         * Splits on whitespace runs and needs an exact token match, so --fix-segments=on or a
         * longer token does not count; an empty command yields one empty token and returns false.
         */
        private static boolean containsGDBOption(String gdbCommand, String gdbOptionToFind) {
            String[] gdbOptions = gdbCommand.split("\\s+"); //$NON-NLS-1$
            for (String gdbOption : gdbOptions) {
                if (gdbOption.equals(gdbOptionToFind)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void setTargetDeviceCommand(String targetDeviceCommand) {
        // Only stored; no build setting changes until setTargetDevice runs.
        fDeviceCommand = targetDeviceCommand;
    }

    @Override
    public void setPreprocessorMacro(String macro, boolean allConfigurations) {
        IProject project = getProject();
        if (getProject() != null) {
            // All configurations go through CommonOptionUtils; otherwise only the managed-build
            // default configuration is changed, and with no build info nothing is.
            if (allConfigurations) {
                CommonOptionUtils.addCompilerMacroDefineAllConfigs(project, Arrays.asList(macro));
            } else {
                IConfiguration configuration = getCurrentConfiguration();
                if (configuration != null) {
                    CommonOptionUtils.addCompilerMacroDefines(project, configuration, Arrays.asList(macro));
                }
            }
        }
    }

    @Override
    public void setPreprocessorMacro(String macro, String buildConfigName) {
        IProject project = getProject();
        if (project != null) {
            // A null name falls back to the default configuration; a name matching no
            // configuration changes nothing.
            if (buildConfigName == null) {
                setPreprocessorMacro(macro, false);
            } else {
                IConfiguration configuration = getBuildConfiguration(buildConfigName);
                if (configuration != null) {
                    // List.of gives a one-element list; it throws NullPointerException for a null
                    // macro.
                    CommonOptionUtils.addCompilerMacroDefines(project, configuration, List.of(macro));
                }
            }
        }
    }

    @Override
    public void unsetPreprocessorMacro(String macro, boolean allConfigurations) {
        IProject project = getProject();
        if (project != null) {
            if (allConfigurations) {
                // Mirrors setPreprocessorMacro, removing instead of adding, with the same
                // configuration choice.
                CommonOptionUtils.removeCompilerMacroDefineAllConfigs(project, Arrays.asList(macro));
            } else {
                IConfiguration configuration = getCurrentConfiguration();
                if (configuration != null) {
                    CommonOptionUtils.removeCompilerMacroDefines(project, configuration, Arrays.asList(macro));
                }
            }
        }
    }

    @Override
    public void unsetPreprocessorMacro(String macro, String buildConfigName) {
        IProject project = getProject();
        if (project != null) {
            // A null name falls back to the default configuration; an unknown name removes
            // nothing.
            if (buildConfigName == null) {
                unsetPreprocessorMacro(macro, false);
            } else {
                IConfiguration configuration = getBuildConfiguration(buildConfigName);
                if (configuration != null) {
                    CommonOptionUtils.removeCompilerMacroDefines(project, configuration, List.of(macro));
                }
            }
        }
    }

    @Override
    public void setEntrySymbol(String entrySymbol) {
        // No-op for CDT projects.
    }

    @Override
    public String formatText(String string) {
        return CdtDdscProjectExtensionManager.getInstance().formatText(getProject(), string);
    }

    @Override
    public IPath getLocation() {
        return getProject().getLocation();
    }

    @Override
    public CompilerType getCompilerType() {
        // Null without build info, and also when the tool chain is not recognised; the latter is
        // logged with the tool chain's base id.
        IConfiguration config = getCurrentConfiguration();
        if (config == null) {
            return null;
        }

        ICompilerTypeInfo compilerTypeInfo = ToolchainUtils.getCompilerTypeInfo(config);

        if (compilerTypeInfo == null) {
            Activator.log("Unrecognised tool chain in CDT Managed Builder Project(id='" + getToolchainId() + "')"); //$NON-NLS-1$ //$NON-NLS-2$
            return null;
        }

        return compilerTypeInfo.getCompilerType();
    }

    @Override
    public String getToolchainName() {
        String tcName = null;
        IConfiguration config = getCurrentConfiguration();
        if (config != null) {
            // Null when there is no build info or the default configuration has no tool chain.
            IToolChain toolchain = config.getToolChain();
            if (toolchain != null) {
                tcName = toolchain.getName();
            }
        }
        return tcName;
    }

    @Override
    public String getToolchainVersion() {
        String tcVersion = null;
        IConfiguration config = getCurrentConfiguration();
        if (config != null) {
            // Fully qualified because a different ToolchainUtils is imported; this one returns
            // toolchain info that reports a version.
            IDdscToolchainInfo tcInfo = com.velrator.cdt.ddsc.external.toolchain.ToolchainUtils.getToolchainInfo(config);
            if (tcInfo != null) {
                tcVersion = tcInfo.getToolchainVersion(config);
            }
        }
        return tcVersion;
    }

    @Override
    public IScopeContext getPreferenceScope() {
        // A new ProjectScope on each call, so preferences are read from the project-level store.
        return new ProjectScope(getProject());
    }

    @Override
    public void makeLocalBackup(File fileToBackup) {
        FileBackupHelper.makeLocalBackup(fileToBackup.getAbsolutePath());
    }

    @Override
    public IPath getUserEntrySourcePath() {
        // The current and the older qualifier and key are both handed to the node, with src as the
        // default value.
        MigratingProjectPreferenceNode node = new MigratingProjectPreferenceNode(getProject(),
                "com.velrator.cdt.ddsc.contentgen", "com.velrator.cdt.ra.contentgen"); //$NON-NLS-1$ //$NON-NLS-2$
        String path = node.getPreference("com.velrator.cdt.ddsc.contentgen.userSource", //$NON-NLS-1$
                "com.velrator.cdt.ra.contentgen.userSource", "src"); //$NON-NLS-1$ //$NON-NLS-2$
        return new Path(path);
    }

    @Override
    public FPUEnum getDeviceFPU() {
        // TODO: Does not support CDT yet.
        return null;
    }

    @Override
    public MPUEnum getDeviceMPU() {
        // TODO: Does not support CDT yet.
        return null;
    }

    @Override
    public EndianEnum getDeviceEndian() {
        IConfiguration config = getCurrentConfiguration();
        if (config != null) {
            // Endianness comes from the default configuration's tool chain; null without build
            // info.
            return ToolchainUtils.getEndianType(config);
        }
        return null;
    }

    private String getToolchainId() {
        // Empty when no configuration exists; used only in the unrecognised-toolchain log message.
        String toolchainId = ""; //$NON-NLS-1$
        IConfiguration config = getCurrentConfiguration();
        if (config != null) {
            IToolChain toolchain = config.getToolChain();
            toolchainId = toolchain.getBaseId();
        }
        return toolchainId;
    }

    /**
     * Current means the managed-build default configuration; null when the project has no managed
     * build info.
     */
    private IConfiguration getCurrentConfiguration() {
        IManagedBuildInfo mbInfo = ManagedBuildManager.getBuildInfo(getProject());
        if (mbInfo != null) {
            return mbInfo.getDefaultConfiguration();
        }
        return null;
    }

    /**
     * Linear search by exact, case-sensitive name; the first match wins, and null results when
     * build info, the managed project or a match is missing.
     */
    private IConfiguration getBuildConfiguration(String buildConfigName) {
        IManagedBuildInfo managedBuildInfo = ManagedBuildManager.getBuildInfo(getProject());
        if (managedBuildInfo != null) {
            IManagedProject managedProject = managedBuildInfo.getManagedProject();
            if (managedProject != null) {
                for (IConfiguration configuration : managedProject.getConfigurations()) {
                    if (configuration.getName().equals(buildConfigName)) {
                        return configuration;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public IPath getLinkerScript() {
        IConfiguration config = getCurrentConfiguration();
        if (config != null) {
            String lsOption = CommonOptionUtils.getLinkerScriptOption(config);
            // An unset or empty linker-script option reads as no script and returns null rather
            // than an empty path.
            if (lsOption != null && !lsOption.isEmpty()) {
                return new Path(lsOption);
            }
        }
        return null;
    }

    @Override
    public void setEnabledHelpBooks(Set<String> packs) {
        CdtDdscProjectExtensionManager.getInstance().setEnabledHelpBooks(getProject(), packs);
    }

    @Override
    public void refreshProject() {
        try {
            // Refreshes every resource under the project; errors are logged, not thrown.
            getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
        } catch (CoreException e) {
            Activator.log(e);
        }
    }

    @Override
    public void refreshFile(IPath path) {
        try {
            // The path is project-relative and DEPTH_ZERO refreshes only that file.
            getProject().getFile(path).refreshLocal(IResource.DEPTH_ZERO, null);
        } catch (CoreException e) {
            Activator.log(e);
        }
    }

    @Override
    public void refreshFolder(IPath path) {
        try {
            // DEPTH_ONE refreshes the folder and its direct children, not deeper levels.
            getProject().getFolder(path).refreshLocal(IResource.DEPTH_ONE, null);
        } catch (CoreException e) {
            Activator.log(e);
        }
    }

    @Override
    public boolean isKeepFiles() {
        MigratingProjectPreferenceNode node = new MigratingProjectPreferenceNode(getProject(),
                "com.velrator.cdt.ddsc.contentgen", "com.velrator.cdt.ra.contentgen"); //$NON-NLS-1$ //$NON-NLS-2$
        // Defaults to false; Boolean.parseBoolean treats only a case-insensitive true as true, so
        // any other stored text also gives false.
        String keep = node.getPreference("com.velrator.cdt.ddsc.contentgen.keepFiles", //$NON-NLS-1$
                "com.velrator.cdt.ra.contentgen.keepFiles", Boolean.toString(false)); //$NON-NLS-1$
        return Boolean.parseBoolean(keep);
    }

    @Override
    public boolean isCppProject() {
        return CoreModel.hasCCNature(getProject());
    }

    @Override
    public BuildArtefactType getBuildArtefactType() {
        IConfiguration config = getCurrentConfiguration();
        if (config != null) {
            return ToolchainUtils.getBuildArtefactType(config);
        }
        return null;
    }

    @Override
    public void upgradeLegacyProject() {
        // No-op.
    }

    @Override
    public IDDSCResource[] getMembers() {
        IProject project = getProject();
        if (project != null) {
            try {
                // A listing or conversion failure is logged and, like a missing project, gives an
                // empty array.
                return ResourceConversionUtil.convertResourcesToDDSCResources(project.members());
            } catch(Exception e) {
                Activator.log(e);
            }
        }
        return new IDDSCResource[0];
    }

    @Override
    public IDDSCResource findMember(String path) {
        IProject project = getProject();
        if (project != null) {
            // The path is relative to the project.
            return ResourceConversionUtil.convertResourceToDDSCResource(project.findMember(path));
        }
        return null;
    }

    @Override
    public void setExcludeFile(IPath path, boolean exclude) {
        IProject project = getProject();
        if (project == null) {
            return;  // No work to do;
        }
        // The path is project-relative; a file that does not exist is left alone.
        IFile fileToExclude = project.getFile(path);
        if (fileToExclude == null || !fileToExclude.exists()) {
            return; // Again, no work to do.
        }

        // Source entries use workspace-relative full paths such as /demo/src/a.c, not
        // project-relative ones.
        final IPath workspaceRelPath = fileToExclude.getFullPath();
        // A writable description; changes stay in memory until setProjectDescription below.
        final ICProjectDescription cProj = CoreModel.getDefault().getProjectDescription(project, true);

        boolean changed = false;
        for (ICConfigurationDescription cConfig : cProj.getConfigurations()) {
            // Only configurations whose current state differs are rewritten, so excluding a file
            // already excluded everywhere writes nothing.
            if (exclude != CDataUtil.isExcluded(workspaceRelPath, cConfig.getSourceEntries())) {
                try {
                    // The false argument marks the path as a file rather than a folder.
                    ICSourceEntry[] newEntries = CDataUtil.setExcluded(workspaceRelPath, false, exclude,
                            cConfig.getSourceEntries());
                    cConfig.setSourceEntries(newEntries);
                } catch (CoreException e) {
                    Activator.logException(e);
                }
                changed = true;
            }
        }

        // The description is stored once, after all configurations are updated.
        if (changed) {
            try {
                CoreModel.getDefault().setProjectDescription(project, cProj);
            } catch (CoreException e) {
                Activator.logException(e);
            }
        }
    }

    /**
     * Builds a workspace_loc reference for a project-relative path, putting the folder inside the
     * variable and the last segment after it. For example script/fsp.ld gives folder script and
     * file fsp.ld, hence ${workspace_loc:/${ProjName}/script}/fsp.ld, while fsp.ld alone gives
     * ${workspace_loc:/${ProjName}}/fsp.ld. Null input returns null.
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
        if ((folderPart != null) && !(folderPart.isEmpty())) {
            projectDestPathPH += "/" + folderPart; //$NON-NLS-1$
        }
        projectDestPathPH += INCLUDE_PATH_PLACEHOLDER_END;
        projectDestPathPH += "/" + fileNamePart; //$NON-NLS-1$
        return projectDestPathPH;
    }

    @Override
    public boolean isSecureProject() {
        try {
            // Either of two secure nature ids qualifies; a lookup error is logged and the project
            // counts as not secure.
            if (getProject().hasNature("com.velrator.cdt.ddsc.contentgen.ddscTzSecureNature") //$NON-NLS-1$
                    || getProject().hasNature("com.velrator.cdt.ra.contentgen.raTzSecureNature")) { //$NON-NLS-1$
                return true;
            }
        } catch (CoreException e) {
            Activator.logException(e);
        }
        return false;
    }

    @Override
    public boolean isNonSecureProject() {
        try {
            // The non-secure nature decides at once; a lookup error is logged and the variable
            // check below still runs.
            if (getProject().hasNature("com.velrator.cdt.ddsc.contentgen.ddscTzNonSecureNature")) { //$NON-NLS-1$
                return true;
            }
        } catch (CoreException e) {
            Activator.logException(e);
        }

        // Otherwise a non-secure project is flagged by the presence of the SecureBundle variable
        // in the active configuration
        final ICConfigurationDescription config = Optional
                .ofNullable(CoreModel.getDefault().getProjectDescription(getProject(), false))
                .map(ICProjectDescription::getActiveConfiguration).orElse(null);
        // The variable's value is not read; its presence in the active configuration alone
        // decides, and no description or active configuration means false.
        if (config != null) {
            if (CCorePlugin.getDefault().getCdtVariableManager().getVariable("SecureBundle", config) != null) { //$NON-NLS-1$
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean isSolutionProject() {
        try {
            // A lookup error is logged through the platform log and the project counts as not a
            // solution.
            return getProject().hasNature("com.velrator.cdt.ddsc.contentgen.ddscSolutionNature"); //$NON-NLS-1$
        } catch (CoreException e) {
            ILog.get().error("Error testing DDSC solution project nature", e); //$NON-NLS-1$
        }
        return false;
    }

    @Override
    public IPath getSecureBundlePath(String buildConfigName) {
        // Read-only description; a null buildConfigName selects the active configuration.
        ICProjectDescription project = CoreModel.getDefault().getProjectDescription(getProject(), false);
        final ICConfigurationDescription config = getConfigDescription(buildConfigName, project);
        if (config != null) {
            ICdtVariableManager manager = CCorePlugin.getDefault().getCdtVariableManager();
            // first check for SmartBundle
            ICdtVariable smartVariable = manager.getVariable("SmartBundle", config); //$NON-NLS-1$
            if (smartVariable != null) {
                // If resolving SmartBundle throws, the error is logged and SecureBundle is still
                // tried instead of returning.
                try {
                    String resolvedValue = manager.resolveValue(CdtVariableResolver.createVariableReference("SmartBundle"), null, null, config); //$NON-NLS-1$
                    // The resolved string is wrapped in a Path unchanged, with no quote stripping.
                    return new Path(resolvedValue);
                } catch (CdtVariableException e) {
                    Activator.logException(e);
                }
            }
            // fallback: get SecureBundle if we have non-secure project
            ICdtVariable variable = manager.getVariable("SecureBundle", config); //$NON-NLS-1$
            if (variable != null) {
                try {
                    String resolvedValue = manager.resolveValue(CdtVariableResolver.createVariableReference("SecureBundle"), null, null, config); //$NON-NLS-1$
                    return new Path(resolvedValue);
                } catch (CdtVariableException e) {
                    Activator.logException(e);
                }
            }
        }
        // Null when the configuration is missing or neither variable exists or resolves.
        return null;
    }

    @Override
    public IPath getBootloaderDataPath(String buildConfigName) {
        ICProjectDescription project = CoreModel.getDefault().getProjectDescription(getProject(), false);
        final ICConfigurationDescription config = getConfigDescription(buildConfigName, project);
        // config may be null here when the description or the named configuration is missing; that
        // case is left to ProjectWorkspaceUtils.
        return ProjectWorkspaceUtils.getBootloaderDataPath(config);
    }

    /**
     * A null buildConfigName selects the active configuration, otherwise an exact name lookup;
     * null when the description or the name is missing.
     */
    private ICConfigurationDescription getConfigDescription(String buildConfigName,
            ICProjectDescription projectDescription) {
        if (projectDescription != null) {
            return buildConfigName == null ? projectDescription.getActiveConfiguration()
                    : projectDescription.getConfigurationByName(buildConfigName);
        } else {
            return null;
        }
    }

    @Override
    public List<IPath> getUserNscApiPaths(String buildConfigName) {
        ICProjectDescription project = CoreModel.getDefault().getProjectDescription(getProject(), false);
        final ICConfigurationDescription config = getConfigDescription(buildConfigName, project);
        if (config != null) {
            ICdtVariableManager manager = CCorePlugin.getDefault().getCdtVariableManager();
            if (manager != null) {
                ICdtVariable variable = manager.getVariable("UserNscApiFiles", config); //$NON-NLS-1$
                // 4 is the CDT value type of a file path list
                if (variable != null && 4 == variable.getValueType()) {
                    try {
                        String[] values = manager.resolveStringListValue(
                                CdtVariableResolver.createVariableReference("UserNscApiFiles"), //$NON-NLS-1$
                                null, null, config);
                        // Each entry is unquoted if wrapped in double quotes, so "api dir/nsc.h"
                        // with its quotes becomes the bare path api dir/nsc.h.
                        return Arrays.stream(values).map(this::createPath).toList();
                    } catch (CdtVariableException e) {
                        Activator.logException(e);
                    }
                }
            }
        }
        // Empty when there is no configuration, no variable manager, no variable of that type, or
        // resolution fails.
        return Collections.emptyList();
    }

    private IPath createPath(String pathString) {
        // Strips one pair of surrounding double quotes; an entry quoted on one side only is kept
        // as is.
        if (pathString.startsWith(DOUBLE_QUOTE) && pathString.endsWith(DOUBLE_QUOTE)) {
            return new Path(pathString.substring(1, pathString.length() - 1));
        } else {
            return new Path(pathString);
        }
    }

    @Override
    public void logUsage(String pluginId, String agreementType, String mainKey, String subKey, String itemKey,
            String data) {
        IProject project = getProject();
        // valueOf needs the exact enum constant name; any other string throws
        // IllegalArgumentException before anything is reported.
        IVelratorDataReporter.AgreementType type = IVelratorDataReporter.AgreementType.valueOf(agreementType);

        IVelratorDataReporter logger = VelratorLoggingPlugin.getDefault().getVelratorDataReporter();
        // The project is passed along with the keys so the report is tied to this project.
        logger.setUserSettings(pluginId, type, project, mainKey, subKey, itemKey, data);
    }

    @Override
    public void setLinkerScriptRelatedFile(IPath scriptRelatedFile) {
        // Folder and file name are split and only the folder is converted: script/extra.ld gives
        // ${workspace_loc:/${ProjName}}/script plus extra.ld.
        CommonOptionUtils.setLinkerScriptRelatedFileAllConfigs(getProject(),
                makeWorkspaceBasedRelativePath(scriptRelatedFile.removeLastSegments(1)),
                scriptRelatedFile.lastSegment());
    }

    @Override
    public boolean isBuildInfoPersistent() {
        // Build info will be persistent on CDT Projects;
        return true;
    }

    @Override
    public IDeviceFamilyContext getDeviceFamilyContext() {
        try {
            // Nature ids are tried in the description's order and the first one known to
            // DeviceFamilyContextManager wins; null when none maps or the description cannot be
            // read.
            return Arrays.stream(getProject().getDescription().getNatureIds())
                    .map(id -> DeviceFamilyContextManager.getInstance().getFamilyContextByNatureId(id))
                    .filter(Objects::nonNull)
                    .findFirst().orElse(null);
        } catch (CoreException e) {
            Activator.logException(e);
            return null;
        }
    }

    @Override
    public IToolchainSettingsDelegate getToolchainSettingsDelegate() {
        return toolchainSettingsDelegate;
    }

    @Override
    public IDdscIdeServiceProvider getIdeServiceProvider() {
        return fWorkbenchServiceProvider;
    }

    /**
     * Holder method to get the {@link IDeviceSettingsDelegate} via the {@link IToolchainSettingsContributor}.
     *
     * @return get an optional {@link IDeviceSettingsDelegate}
     */
    private Optional<IDeviceSettingsDelegate> getDeviceSettingsDelegate() {
        // The device family context may be null; a missing contributor or a null delegate both
        // yield an empty Optional.
        IToolchainSettingsContributor tsc = ToolchainSettingsContributorFactory.getInstance()
                .getToolchainSettingsContributor(getDeviceFamilyContext());

        return Optional.ofNullable(tsc).map(d -> d.getDeviceSettingsDelegate(this));
    }

    @Override
    public void applyToolSettings(List<DdscToolSettings2> toolSettings) {
        try {
            // Applied to all configurations, using the version of the default configuration's tool
            // chain; a BuildException goes to the platform log and is not rethrown.
            new DataDrivenToolchainSettings().applyToolSettingsAllConfigs(getProject(), toolSettings,
                    getToolchainVersion());
        } catch (BuildException e) {
            Platform.getLog(getClass()).log(Status.error("Error applying tool settings", e)); //$NON-NLS-1$
        }
    }
}
