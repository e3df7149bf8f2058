/*
 * Adapts toolchain-settings requests onto the IBuildInfo of one StandaloneDDSCProject, looking it
 * up through getBuildInfo on every call instead of caching it. Adders and setters for defined
 * symbols, include paths, object files, entry symbol and companion paths forward to that build
 * info. The getters convert it into IDDSCProjectBuildInformation and read lists from the result.
 * Build configuration names passed in are ignored, so every configuration shares one set of
 * settings, and the log, map, jump-table, language and init requests return false.
 */
package com.velrator.cdt.ddsc.project.standalone;

import com.velrator.cdt.ddsc.project.IDeviceSettingsDelegate;
import com.velrator.cdt.ddsc.project.IToolchainSettingsDelegate;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class StandaloneToolchainDelegate implements IToolchainSettingsDelegate {

  private StandaloneDDSCProject standaloneDDSCProject;

  /**
   * The project must be non-null because every method calls getBuildInfo on it.
   */
  StandaloneToolchainDelegate(StandaloneDDSCProject standaloneDDSCProject) {
    this.standaloneDDSCProject = standaloneDDSCProject;
  }

  public void setEntrySymbol(String entrySymbol) {
    standaloneDDSCProject.getBuildInfo().setEntrySymbol(entrySymbol);
  }

  public void removeIncludePath(IPath path) {
    standaloneDDSCProject.getBuildInfo().removeIncludePath(path);
  }

  public void addDefinedSymbol(String symbol) {
    standaloneDDSCProject.getBuildInfo().addDefinedMacro(symbol);
  }

  /**
   * Parses with the Path constructor in OS form, whereas addIncludePath uses
   * Path.fromPortableString, so separators can be read differently between the two.
   */
  public void addObjectFile(String objectFilePath) {
    standaloneDDSCProject.getBuildInfo().addObjectFile(new Path(objectFilePath));
  }

  public void setStandardCLibrary(CLibrary c) {
  }

  public void setOptimization(OptimizationMode mode) {
  }

  public void setSuppressAllCompilerWarnings(List<IPath> foldersSet, List<IPath> foldersClear) {
    // Each folder in foldersSet becomes its portable string with forward slashes, and the whole
    // list goes to setCompanionSourcePaths in one call.
    List<String> paths = foldersSet.stream().map(IPath::toPortableString).toList();
    standaloneDDSCProject.getBuildInfo().setCompanionSourcePaths(paths);
  }

  public void setDeviceAttributes(IDeviceSettingsDelegate delegate, Map<String, String> deviceAttributes) {
    // The attribute map and delegate are not consulted; only a secure project gets the cmse
    // compiler flag, set to the string true.
    if (standaloneDDSCProject.isSecureProject()) {
      standaloneDDSCProject.getBuildInfo().setCompilerFlag("cmse", Boolean.TRUE.toString()); //$NON-NLS-1$
    }
  }
  ///////////////////////////////////////////////////////////////////////////////////////////
  // generate task part
  ///////////////////////////////////////////////////////////////////////////////////////////

  @Override
  public List<String> getBuildConfigNames() {
    // there are 2 default configurations
    return List.of("Debug", "Release"); //$NON-NLS-1$ //$NON-NLS-2$
  }

  @Override
  public List<String> getPreprocessorSymbols(String buildConfigName) {
    // Converts the whole build info on each query and returns its defined macros, whatever
    // buildConfigName is given.
    return standaloneDDSCProject.getBuildInfo().toDDSCProjectBuildInformation().getDefinedMacros();
  }

  @Override
  public List<String> getIncludePaths(String buildConfigName) {
    return standaloneDDSCProject.getBuildInfo().toDDSCProjectBuildInformation().getIncludePaths();
  }

  @Override
  public void addPreprocessorSymbols(String buildConfigName, String symbol) {
    // Routes through addDefinedSymbol, so both entry points end up in addDefinedMacro.
    addDefinedSymbol(symbol);
  }

  @Override
  public void addIncludePath(String buildConfigName, String includePath) {
    // Path.fromPortableString expects forward slashes; for example include/cfg becomes a
    // two-segment relative path.
    standaloneDDSCProject.getBuildInfo().addIncludePath(Path.fromPortableString(includePath));
  }

  @Override
  public boolean setLogFile(String buildConfigName, String logFile) {
    return false;
  }

  @Override
  public boolean setMapFile(String buildConfigName, String mapFile) {
    return false;
  }

  @Override
  public void setOptimization(String buildConfigName, OptimizationMode mode) {

  }

  @Override
  public String getDefaultBuildConfigName() {
    return ""; //$NON-NLS-1$
  }

  @Override
  public boolean init(String buildConfigName) {
    return false;
  }
  
  @Override
  public boolean setJumpTables(String buildConfigName, boolean enable) {
    return false;
  }
  
  @Override
  public boolean setLanguageByFileSuffix(String buildConfigurationName) {
    return false;
  }
}
