package com.velrator.cdt.ddsc.project;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;

public interface IToolchainSettingsDelegate {

    /**
     * Chooses the standard or the reduced C runtime library.
     */
    public enum CLibrary {
        STANDARD,
        REDUCED,
    }

    public enum OptimizationMode {
        NONE,
        DEBUG,
        RELEASE,
    }

    /**
     * These no-configuration forms act on the project as a whole; the overloads further down that
     * take a configName target one build configuration, with null meaning the default.
     */
    void setEntrySymbol(String symbol);

    void removeIncludePath(IPath buildRelativePath);

    void addDefinedSymbol(String symbol);

    void addObjectFile(String file);

    /**
     * Add linker object file to a particular IDE-specific build configuration.
     * @param buildConfigName
     * @param objectFile
     */
    default void addObjectFile(String buildConfigName, String objectFile) {
    }

    /**
     * Get linker object file associated with an IDE-specific build configuration.
     * @param buildConfigName
     */
    default List<String> getObjectFiles(String buildConfigName) {
        // Immutable empty list by default; callers must not add to it.
        return List.of();
    }

    void setStandardCLibrary(CLibrary library);

    void setOptimization(OptimizationMode mode);

    /**
     * Paths are relative to the build directory; warnings are suppressed only for the files and
     * headers listed.
     */
    void setSuppressAllCompilerWarnings(List<IPath> buildRelativeIncludePaths, List<IPath> buildRelativeSourcePaths);

    /**
     * Apply device selections to the CDT project.
     * @param deviceDel
     * @param attrMap
     */
    public void setDeviceAttributes(IDeviceSettingsDelegate deviceDel, Map<String, String> attrMap);

    /**
     * Returns a name list of build configurations that represent build options.<br/>
     * Each name can then be queried for build options using other APIs in this delegate. 
     * @return Build option names.
     */
    List<String> getBuildConfigNames();

    /**
     * Returns a list of preprocessor symbols good for selected build configuration.
     * @param configName Name of build configuration, or 'null' for default. 
     * @return List of preprocessor symbols. For better common use, specify each symbol as <key> or <key>=<value>
     */
    List<String> getPreprocessorSymbols(String configName);

    /**
     * Returns a list of include paths good for selected build configuration.
     * @param configName Name of build configuration, or 'null' for default. 
     * @return Include paths, either workspace-absolute or workspace-relative.
     */
    List<String> getIncludePaths(String configName);

    /**
     * Add preprocessor symbols to the selected build configuration.
     * @param configName Name of build configuration, or 'null' for default. 
     * @param symbol List of symbols. For best common implementation, use <key> or <keys>:<value1>,<value2> to specify.<br/>
     *        e.g. (1) "MACRO1", (2) "MACRO2, MACRO3" (3) "LIST_IDX: 7,46,33" (4) "LIST_IDX:5,2"
     */
    void addPreprocessorSymbols(String configName, String symbol);

    /**
     * Add include paths to the selected build configuration.
     * @param configName Name of build configuration, or 'null' for default. 
     * @param path The path to include.
     */
    void addIncludePath(String configName, String path);

    /**
     * The configuration that a null configName resolves to in the methods that accept one.
     */
    String getDefaultBuildConfigName();

    /**
     * Set an IDE-specific build option as a map file for build purposes.<br/>
     * @param configName Name of build configuration, or 'null' for default. 
     * @param mapFile
     */
    boolean setMapFile(String configName, String mapFile);

    /**
     * Like setMapFile; the boolean reports whether the option was applied.
     */
    boolean setLogFile(String configName, String logFile);

    /**
     * Set optimization for the given build configuration. Normally overwrites all optimizations.
     * @param configName Name of build configuration, or 'null' for default. 
     * @param mode
     */
    void setOptimization(String configName, OptimizationMode mode);

    /**
     * Binds this delegate to an IDE project by name; returns false if binding fails. It is
     * expected to be called before the other methods.
     */
    boolean init(String ideProjectName);

    /**
     * Set -fno-jump-tables for given build configuration (IDE-specific).
     * @param buildConfigName
     * @param enabled
     */
    boolean setJumpTables(String buildConfigName, boolean enabled);

    /** Map name is something like "C", "CPP", "Assembler"
     */
    boolean setLanguageByFileSuffix(String src);

    /**
     * Returns the other linker flags of the given build configuration.
     * @param buildConfigName - null for default
     * @return Linker flags.
     */
    default String getOtherLinkerFlags(String buildConfigName) { return ""; }
}
