package com.velrator.cdt.ddsc.project;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolSettings2;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.IDDSCUsageLogging;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCResource;
import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.project.enums.EndianEnum;
import com.velrator.cdt.ddsc.project.enums.FPUEnum;
import com.velrator.cdt.ddsc.project.enums.MPUEnum;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.preferences.IScopeContext;

/**
 * Mechanism for automatically configuring the build settings, libraries,
 * etc. on CDT project settings.<br>
 * It provides "simple" APIs for setting build info.<br>
 * It is the caller's responsibility to create the underlying CDT project.<br>
 * Multiple such calls may be made before a final <code>startGeneration()</code> and
 * <code>doneGeneration()</code> call. After the <code>doneGeneration()</code> call,
 * user access to underlying APIs is undesirable and may create conflicting results.<br>
 * <br>
 * For IDDSCProject instances that are not already managed by
 * the DDSC Eclipse plugin, it is the caller's responsibility to persist all API calls.
 */
public interface IDDSCProject extends IAdaptable, IDDSCUsageLogging {

    /**
     * Get the underlying DDSC project configuration file.<br>
     * This API is taken as an exception to the "no underlying project access between
     * startGeneration() and doneGeneration() calls" because the lower-level infrastructure
     * requires a File input at project creation time.
     */
    public File getConfigurationFile();

    /**
     * Returns the name of the project.
     */
    public String getName();

    /**
     * Returns the path in file system of the project. The result is null if the
     * project is not mapped in file system.
     */
    public IPath getLocation();

    /**
     * Begins a batch of build setting changes that must be closed with doneGeneration. The
     * function decides per item whether existing content is kept.
     */
    public void startGeneration(Function<String, Boolean> useExistingMethod);

    /**
     * Ends the batch opened by startGeneration. After this call, direct access to the underlying
     * project may give conflicting results.
     */
    public void doneGeneration();

    public String formatText(String text);

    /**
     * This and the following setters are meant to be called between startGeneration and
     * doneGeneration.
     */
    public void createSourceFolder(IPath sourcePath);

    public void addIncludePath(IPath sourcePath);

    public void addLibraryPath(IPath libraryPath);

    public void addLibraryFile(String libraryName);

    public void removeLibraryFile(String libraryName);

    public void setLinkerScript(IPath linkerScriptPath);

    /**
     * Per build configuration form of setLinkerScript; the single-argument form does not name a
     * configuration.
     */
    public void setLinkerScript(IPath linkerScriptPath, String buildConfigName);

    public void setLinkerScriptRelatedFile(IPath file);

    /**
     * Records a linker script that is left out of the linker settings; the overload below targets
     * one build configuration.
     */
    public void setOmittedLinkerScript(IPath linkerScriptPath);

    public void setOmittedLinkerScript(IPath linkerScriptPath, String buildConfigName);

    public void setLinkerOptionsFile(IPath linkerScriptPath, IPath repPath);

    public void setCpuType(String cpuType);

    public void setDeviceAttributes(String debugTool, List<StringPair> attributes);

    public void applyToolSettings(List<DdscToolSettings2> toolSettings);

    public Predicate<String> getTargetDeviceNameTester();

    public void setTargetDevice(String attrName, String attrVal);

    public void setTargetDeviceCommand(String deviceCommand);

    /**
     * The boolean form and the String-value form differ in how the macro is given. The unset
     * methods mirror them, so use the matching pair.
     */
    public void setPreprocessorMacro(String macro, boolean isContainer);

    public void setPreprocessorMacro(String macro, String val);

    public void unsetPreprocessorMacro(String macro, boolean isContainer);

    public void unsetPreprocessorMacro(String macro, String val);

    public void setEntrySymbol(String entryFunctionName);

    public IScopeContext getPreferenceScope();

    /**
     * Make local backup of all persistent data.
     * @param destRootPath
     */
    public void makeLocalBackup(File destRootPath);

    /**
     * Path of the user's entry source, which goes with setEntrySymbol.
     */
    public IPath getUserEntrySourcePath();

    public CompilerType getCompilerType();

    public FPUEnum getDeviceFPU();
    public MPUEnum getDeviceMPU();
    public EndianEnum getDeviceEndian();
    public String getToolchainName();
    public String getToolchainVersion();

    public IPath getLinkerScript();

    public void setEnabledHelpBooks(Set<String> books);

    /**
     * Update the current CDT project to include file changes.
     */
    public void refreshProject();

    /**
     * Update the current CDT project to include folder changes.
     */
    public void refreshFolder(IPath folder);

    /**
     * Update the current CDT project to include file changes.
     */
    public void refreshFile(IPath file);

    public boolean isKeepFiles();

    public boolean isCppProject();

    public BuildArtefactType getBuildArtefactType();

    /**
     * Converts a project kept in an older layout to the current one.
     */
    public void upgradeLegacyProject();

    public IDDSCResource[] getMembers();

    /**
     * Returns the resource given its project-relative path.
     * If no resource is found then return null.
     */
    public IDDSCResource findMember(String displayName);

    /**
     * Marks a project-relative path to be selectively excluded from the project. Unmarks for exclusion otherwise.<br>
     * The exclusion is not committed until the project is refreshed.
     * @param path
     * @param exclude
     */
    public void setExcludeFile(IPath path, boolean exclude);

    /**
     * Together with isNonSecureProject this reflects the TrustZone role; both false means no
     * partitioning.
     */
    public boolean isSecureProject();

    public boolean isNonSecureProject();

    /**
     * Takes a project name, so the bundle path can be resolved for a project other than this one.
     */
    public IPath getSecureBundlePath(String projectName);

    public IPath getBootloaderDataPath(String projName);

    /**
     * Parses a paths string into a list of paths.
     */
    public List<IPath> getUserNscApiPaths(String pathsString);

    /**
     * Indicates whether or not the build information in this interface instance
     * is associated with a saved or unsaved DDSC configuration.
     *
     * The build information maintained externally from the corresponding
     * CDT CPDT project.<br>
     * <br>
     * It may be: <br>
     *
     * 1. Persisted: The build information object is tied to a DDSC configuration file.<br>
     * <br>
     * Or: <br>
     *
     * 2. Temporary: The build information object is local to an "in memory"
     * DDSC configuration, which need not be persisted to disk.<br>
     *
     * <br>
     *
     * This API returns true if the given configuration is persisted.
     *
     */
    public boolean isBuildInfoPersistent();

    /**
     * Device configuration metadata.<br>
     * Part of common context definition.
     * @return IDeviceFamilyContext.
     */
    public IDeviceFamilyContext getDeviceFamilyContext();

    /**
     * Project toolchain settings interface.<br>
     * Part of common context definition shared between DDSC project and toolchain project.
     * @return IToolchainSettingsDelegate.
     */
    public IToolchainSettingsDelegate getToolchainSettingsDelegate();

    /**
     * Gives access to IDE actions such as opening editors and projects on behalf of this project.
     */
    public IDdscIdeServiceProvider getIdeServiceProvider();

    /**
     * Provides the project type (normal or solution) 
     * @return true for solution project, false otherwise
     */
    default public boolean isSolutionProject() { return false; }

    /**
     * Provides project attributes in a map. Intended use is presentation for GUI.
     */
    default Map<String, Object> getDebugInfo() { return null; }

    /**
     * Empty by default; only persistent implementations need to write build info.
     */
    default void saveBuildInfo() {}
}
