/*
 * Applies and reads compiler and linker settings across the configurations of a CDT managed-build
 * project, on behalf of the project object it is given. Most writes go through applyToAll. It
 * walks the project's configurations, optionally filtered by name, fetches each one's toolchain
 * settings and wraps the configuration in a DDSCBuildConfiguration. It then runs a predicate and
 * ORs the results into a "modified" flag. Toolchain exceptions are logged inside each predicate
 * and counted as "not modified", so one failing configuration does not stop the others. Reads scan
 * each configuration's filtered tools for the first option of the wanted value type and merge the
 * values without duplicates. Static EnumMaps translate the public enums into toolchain option
 * values.
 */
package com.velrator.cdt.ddsc.internal.project.workspace;

import com.velrator.cdt.ddsc.project.IDeviceSettingsDelegate;
import com.velrator.cdt.ddsc.project.IToolchainSettingsDelegate;
import com.velrator.cdt.ddsc.project.workspace.config.DDSCBuildConfiguration;
import com.velrator.cdt.ddsc.project.workspace.utils.CommonOptionUtils;
import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings.CLibraryOption2;
import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings.OptimizationOption2;
import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings.WarningOption2;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * This class is responsible for applying settings to toolchain
 *
 */
public class CdtToolchainSettingsDelegate implements IToolchainSettingsDelegate {

  /**
   * START plus "/", a project-relative path and END form an include path expressed through
   * workspace_loc and the current project's name.
   */
  private static final String INCLUDE_PATH_PLACEHOLDER_START = "${workspace_loc:/${ProjName}";
  private static final String INCLUDE_PATH_PLACEHOLDER_END = "}";

  /**
   * Modes without an entry map to null, which both setOptimization variants report as unsupported.
   */
  private static final Map<OptimizationMode, OptimizationOption2> optimizationMap =
      new EnumMap<>(OptimizationMode.class);

  /**
   * Libraries without an entry map to null, which is passed on to the toolchain settings
   * unchanged.
   */
  private static final Map<CLibrary, CLibraryOption2> cLibraryMap =
      new EnumMap<>(CLibrary.class);

  static {
    optimizationMap.put(OptimizationMode.DEBUG, OptimizationOption2.DEBUG);
    optimizationMap.put(OptimizationMode.RELEASE, OptimizationOption2.RELEASE);
    optimizationMap.put(OptimizationMode.NONE, OptimizationOption2.NONE);

    cLibraryMap.put(CLibrary.STANDARD, CLibraryOption2.STANDARD);
    cLibraryMap.put(CLibrary.REDUCED, CLibraryOption2.REDUCED);
  }

  private CdtManagedBuilderDDSCProject cdtManagedBuilderDDSCProject;

  public CdtToolchainSettingsDelegate(CdtManagedBuilderDDSCProject cdtManagedBuilderDDSCProject) {
    super();
    this.cdtManagedBuilderDDSCProject = cdtManagedBuilderDDSCProject;
  }

  @Override
  public void setEntrySymbol(String entrySymbol) {
    // Applies to every configuration of the project.
    CommonOptionUtils.setEntrySymbolAllConfigs(cdtManagedBuilderDDSCProject.getProject(),
        entrySymbol);
  }

  @Override
  public void removeIncludePath(IPath includePath) {
    // First removes the include path in its literal form.
    CommonOptionUtils.removeIncludePathAllConfigs(cdtManagedBuilderDDSCProject.getProject(),
        includePath.toString());

    // We could have removed the original workspace include path with a placeholder
    // Remove it as well
    IPath path = includePath.removeTrailingSeparator();
    String includePathPH = new StringBuilder(INCLUDE_PATH_PLACEHOLDER_START)
        .append("/")
        .append(path)
        .append(INCLUDE_PATH_PLACEHOLDER_END)
        .toString();
    CommonOptionUtils.removeIncludePathAllConfigs(cdtManagedBuilderDDSCProject.getProject(),
        includePathPH);
  }

  @Override
  public void addDefinedSymbol(String symbol) {
    cdtManagedBuilderDDSCProject.setPreprocessorMacro(symbol, true);
  }

  @Override
  public void addObjectFile(String objectFile) {
    // Runs on every configuration; the combined "modified" result is not used.
    applyToAll((toolchainSettings, buildConfig) -> {
      try {
        return toolchainSettings.addObjectFile(buildConfig, objectFile);
      } catch (DdscToolchainSettingsException e) {
        Activator.log(
            new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.project.workspace", 1, "Error adding object file", e));
        return false;
      }
    });
  }

  @Override
  public List<String> getObjectFiles(String buildConfigName) {
    IConfiguration config = CommonOptionUtils
        .getConfigurationByName(cdtManagedBuilderDDSCProject.getProject(), buildConfigName);
    if (config != null) {
      return getObjectFiles(config);
    }
    // An unknown configuration name yields an empty, immutable list rather than null.
    return List.of();
  }

  private List<String> getObjectFiles(IConfiguration config) {
    List<String> objectFiles = new ArrayList<>();
    for (ITool tool : config.getFilteredTools()) {

      // Parse all options of this ITool instance
      IOption option = getOptionByValueType(tool, IOption.OBJECTS);
      if (option != null) {
        try {
          objectFiles.addAll(List.of(option.getUserObjects()));
        } catch (BuildException e) {
          ILog.get().error("Error getting user objects", e);
        }
      }
    }
    // distinct() keeps the first occurrence in tool order, so a file listed by two tools appears
    // once; the result is unmodifiable.
    return objectFiles.stream().distinct().toList();
  }

  @Override
  public void setStandardCLibrary(CLibrary cLibrary) {
    applyToAll((toolchainSettings, buildConfig) -> {
      try {
        return toolchainSettings.setStandardCLibrary(buildConfig, cLibraryMap.get(cLibrary));
      } catch (DdscToolchainSettingsException e) {
        Activator.log(
            new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.project.workspace", 1, "Error setting standard c library",
                e));
        return false;
      }
    });
  }

  @Override
  public void setOptimization(OptimizationMode optimizationMode) {
    applyToAll((toolchainSettings, buildConfig) -> {
      try {
        // The lookup happens inside the predicate, so an unsupported mode is thrown, caught and
        // logged once for each configuration.
        OptimizationOption2 optimizationOptionValue = optimizationMap.get(optimizationMode);
        checkNotNull(optimizationOptionValue,
            "Optimization option value '" + optimizationMode.name() + "' not supported");
        return toolchainSettings.setOptimization(buildConfig, optimizationOptionValue);
      } catch (DdscToolchainSettingsException e) {
        Activator.log(
            new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.project.workspace", 1, "Error setting optimization level",
                e));
        return false;
      }
    });
  }

  @Override
  public void setSuppressAllCompilerWarnings(List<IPath> foldersSet, List<IPath> foldersClear) {
    // Builds a map from folder to suppress flag. Clear entries are written after set entries, so a
    // folder in both lists ends up false.
    Map<IPath, Boolean> map = new HashMap<>();
    foldersSet.stream().forEach(path -> map.put(path, true));
    foldersClear.stream().forEach(path -> map.put(path, false));
    applyToAll((toolchainSettings, buildConfig) -> {
      try {
        // Every configuration receives the same SUPPRESS_ALL option set and the same folder map.
        return toolchainSettings.setCompilationWarnings(buildConfig,
            Set.of(WarningOption2.SUPPRESS_ALL), map);
      } catch (DdscToolchainSettingsException e) {
        Activator.log(
            new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.project.workspace", 1,
                "Error adding warnings suppression option", e));
        return false;
      }
    });
  }

  /**
   * Turns a missing mapping into a checked exception so that the caller's catch block logs it like
   * any other toolchain failure.
   */
  private static void checkNotNull(Object obj, String message) throws DdscToolchainSettingsException {
    if (obj == null) {
      throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.project.workspace", message));
    }
  }

  private Boolean applyToAll(
      BiPredicate<IDdscToolchainSettings, IBuildConfiguration> toolchainSettingsFunction) {
    // A filter that accepts every configuration name.
    return applyToAll(toolchainSettingsFunction, e -> true);
  }

  private Boolean applyToAll(
      BiPredicate<IDdscToolchainSettings, IBuildConfiguration> toolchainSettingsFunction,
      Predicate<String> configNamefilter) {
    IProject project = cdtManagedBuilderDDSCProject.getProject();
    // Without a project or build info nothing is applied and FALSE is returned.
    if (project == null) {
      return Boolean.FALSE;
    }
    IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
    if (build == null) {
      return Boolean.FALSE;
    }
    IConfiguration[] configs = build.getManagedProject().getConfigurations();

    boolean modified = false;
    for (IConfiguration config : configs) {
      if (configNamefilter.test(config.getName())) {
        IDdscToolchainSettings toolchainSettings =
          CommonOptionUtils.getDdscToolchainSettings(config);
        // Configurations without toolchain settings are skipped and do not affect the result.
        if (toolchainSettings != null) {
          IBuildConfiguration buildConfig =
            new DDSCBuildConfiguration(project, config.getName());
          // Non-short-circuit OR: the predicate still runs for every remaining configuration, and
          // one true result makes the total true; for example, false, true, false gives true.
          modified |= toolchainSettingsFunction.test(toolchainSettings, buildConfig);
        }
      }
    }
    return modified;
  }

  private Boolean applyByConfigName(String name,
      BiPredicate<IDdscToolchainSettings, IBuildConfiguration> toolchainSettingsFunction) {
    // A null name matches every configuration; otherwise only an exact, case-sensitive name match
    // is processed.
    return applyToAll(toolchainSettingsFunction, e -> name == null || Objects.equals(e, name));
  }

  @Override
  public void setDeviceAttributes(IDeviceSettingsDelegate delegate,
      Map<String, String> deviceAttributes) {
    // Only forwards to the given device delegate; no toolchain option is touched here.
    delegate.setDeviceAttributes(deviceAttributes);
  }

  @Override
  public List<String> getBuildConfigNames() {
    IProject project = cdtManagedBuilderDDSCProject.getProject();
    return getBuildConfigNames(project);
  }

  private List<String> getBuildConfigNames(IProject project) {
    return CommonOptionUtils.getBuildConfigNames(project);
  }

  @Override
  public List<String> getIncludePaths(String buildConfigName) {
    IConfiguration config = CommonOptionUtils
        .getConfigurationByName(cdtManagedBuilderDDSCProject.getProject(), buildConfigName);
    if (config == null) {
      // An unknown configuration name yields an empty list rather than null.
      return Collections.emptyList();
    }
    return getIncludePathsInConfig(config);
  }

  private List<String> getIncludePathsInConfig(IConfiguration config) {
    List<String> includePaths = new ArrayList<>();
    for (ITool tool : config.getFilteredTools()) {

      // Parse all options of this ITool instance
      IOption option = getOptionByValueType(tool, IOption.INCLUDE_PATH);
      if (option != null) {
        try {
          includePaths.addAll(List.of(option.getIncludePaths()));
        } catch (BuildException e) {
          ILog.get().error("Error getting include paths", e);
        }
      }
    }
    // Duplicate paths from several tools collapse to one entry, in first-seen order.
    return includePaths.stream().distinct().toList();
  }

  @Override
  public List<String> getPreprocessorSymbols(String buildConfigName) {
    IConfiguration config = CommonOptionUtils
        .getConfigurationByName(cdtManagedBuilderDDSCProject.getProject(), buildConfigName);
    if (config == null) {
      return Collections.emptyList();
    }
    return getDefinedMacros(config);
  }

  @Override
  public void addIncludePath(String buildConfigName, String includePath) {
    IProject project = cdtManagedBuilderDDSCProject.getProject();
    if (project == null) {
      // Without a project, the call returns silently.
      return;
    }
    IConfiguration config = CommonOptionUtils
        .getConfigurationByName(project, buildConfigName);
    CommonOptionUtils.addIncludePath(project, config , includePath);
  }

  private List<String> getDefinedMacros(IConfiguration config) {
    List<String> symbols = new ArrayList<>();
    for (ITool tool : config.getFilteredTools()) {
      // Parse all options of this ITool instance
      IOption option = getOptionByValueType(tool, IOption.PREPROCESSOR_SYMBOLS);
      // Symbols are collected only from tools that also have an include-path option. A tool with
      // defined symbols but no include-path option contributes nothing.
      if (option != null && getOptionByValueType(tool, IOption.INCLUDE_PATH) != null) {
        try {
          symbols.addAll(List.of(option.getDefinedSymbols()));
        } catch (BuildException e) {
          ILog.get().error("Error getting preprocessor symbols", e);
        }
      }

    }
    return symbols.stream().distinct().toList();
  }

  @Override
  public void addPreprocessorSymbols(String buildConfigName, String symbol) {
    IConfiguration config = CommonOptionUtils
        .getConfigurationByName(cdtManagedBuilderDDSCProject.getProject(), buildConfigName);

    // Adds the single symbol to the configuration found by name.
    CommonOptionUtils.addCompilerMacroDefines(cdtManagedBuilderDDSCProject.getProject(),
        config, List.of(symbol));
  }

  /**
   * Returns the first option of the given value type, or null if there is none. Options whose type
   * cannot be read are logged and passed over, and the scan continues with the next option.
   */
  private IOption getOptionByValueType(ITool tool, int type) {
    IOption result = null;
    for (IOption option : tool.getOptions()) {

      try {
        if (option.getValueType() == type) {
          result = option;
          break;
        }
      } catch (BuildException e) {
        Activator.logException(e);
      }
      // Do nothing is this is bad option, the ITool instance with a matching option will be kept,
      // all other will be ignored
    }
    return result;
  }

  @Override
  public String getDefaultBuildConfigName() {
    return ManagedBuildManager.getBuildInfo(cdtManagedBuilderDDSCProject.getProject())
        .getDefaultConfiguration()
        .getName();
  }

  @Override
  public boolean setMapFile(String buildConfigName, String mapFile) {
    // Applies to the named configuration, or to all of them when the name is null; the Boolean
    // from applyByConfigName is unboxed to the boolean result.
    return applyByConfigName(buildConfigName, (tc, bc) -> {
      try {
        return tc.setMapFile(bc, mapFile);
      } catch (DdscToolchainSettingsException e) {
        Activator.log(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.project.workspace", 1, "Error setting map file", e));
        return false;
      }
    });
  }

  @Override
  public boolean setLogFile(String buildConfigName, String logFile) {
    return applyByConfigName(buildConfigName, (tc, bc) -> {
      try {
        return tc.setLogFile(bc, logFile);
      } catch (DdscToolchainSettingsException e) {
        Activator.log(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.project.workspace", 1, "Error setting log file", e));
        return false;
      }
    });
  }

  @Override
  public void setOptimization(String buildConfigName, OptimizationMode optimizationMode) {
    // Per-configuration variant of setOptimization; the "modified" result is not used.
    applyByConfigName(buildConfigName, (toolchainSettings, buildConfig) -> {
      try {
        OptimizationOption2 optimizationOptionValue = optimizationMap.get(optimizationMode);
        checkNotNull(optimizationOptionValue,
            "Optimization option value '" + optimizationMode.name() + "' not supported");
        return toolchainSettings.setOptimization(buildConfig, optimizationOptionValue);
      } catch (DdscToolchainSettingsException e) {
        Activator.log(
            new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.project.workspace", 1, "Error setting optimization level",
                e));
        return false;
      }
    });
  }

  @Override
  public boolean init(String buildConfigName) {
    // Returns true if initialization reported a change for at least one matched configuration.
    return applyByConfigName(buildConfigName, (tc, bc) -> {
      try {
        return tc.init(bc);
      } catch (DdscToolchainSettingsException e) {
        Activator.log(
            new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.project.workspace", 1,
                "Error initializing toolchain settings", e));
        return false;
      }
    });
  }

  @Override
  public boolean setJumpTables(String buildConfigName, boolean enable) {
    return applyByConfigName(buildConfigName, (tc, bc) -> {
      try {
        // Enables or disables jump tables for the matched configurations.
        return tc.setJumpTables(bc, enable);
      } catch (DdscToolchainSettingsException e) {
        Activator.log(
            new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.project.workspace", 1,
                "Error setting jump tables", e));
        return false;
      }
    });
  }

  @Override
  public boolean setLanguageByFileSuffix(String buildConfigName) {
    return applyByConfigName(buildConfigName, (tc, bc) -> {
      try {
        // Asks the toolchain settings to choose the language of each source from its file suffix.
        return tc.setLanguageByFileSuffix(bc);
      } catch (DdscToolchainSettingsException e) {
        Activator.log(
            new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.project.workspace", 1,
                "Error setting language by file suffix", e));
        return false;
      }
    });
  }

  @Override
  public String getOtherLinkerFlags(String buildConfigName) {
    IProject project = cdtManagedBuilderDDSCProject.getProject();
    IConfiguration config = CommonOptionUtils.getConfigurationByName(project, buildConfigName);
    if (config != null) {
      IDdscToolchainSettings toolchainSettings = CommonOptionUtils.getDdscToolchainSettings(config);
      if (toolchainSettings != null) {
        IBuildConfiguration buildConfig = new DDSCBuildConfiguration(project, config.getName());
        try {
          // Whether the project is a C++ project is passed along, so the flags returned can depend
          // on it.
          return toolchainSettings.getOtherLinkerFlags(buildConfig,
              cdtManagedBuilderDDSCProject.isCppProject());
        } catch (DdscToolchainSettingsException e) {
          ILog.get().error("Error in getting other linker flags", e);
          return null;
        }
      }
    }
    // Null covers an unknown configuration name, missing toolchain settings, and a logged read
    // failure alike.
    return null;
  }
}
