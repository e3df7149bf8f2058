/*
 * Wraps another IStandaloneOptions so a handful of settings can be overridden while everything
 * else still comes from the wrapped instance. The constructor snapshots project directory,
 * configuration file, project name, compiler type, IDE project type, toolchain version, C++ flag,
 * solution flag and artefact type into fields. All of these except the toolchain version have
 * setters, and a setter changes only this copy. The remaining getters forward to the wrapped
 * options on every call, so they keep tracking it, whereas the snapshotted values do not follow
 * later changes to it.
 */
package com.velrator.cdt.ddsc.project.standalone;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;

import java.util.Map;

import org.eclipse.core.runtime.IPath;

public class MutableStandaloneOptions implements IStandaloneOptions {
  /**
   * Supplies every value that is not copied into a field below; it must be non-null, since the
   * constructor calls it straight away.
   */
  private final IStandaloneOptions fBaseOptions;
  private IPath fProjectDir;
  private IPath fConfigFile;
  private String fProjectName;
  private CompilerType fCompilerType;
  private IdeProjectFamilyType fIdeProjectType;
  private String fToolchainVersion;
  private boolean fIsCppProject;
  private boolean fIsSolutionProject;
  private BuildArtefactType fBuildArtefactType;
  
  /**
   * A null argument fails with NullPointerException at the first getter call; options and
   * fBaseOptions are the same object here, so reading either gives the same values.
   */
  public MutableStandaloneOptions(IStandaloneOptions options) {
    fBaseOptions = options;
    
    fProjectDir = fBaseOptions.getProjectDir();
    fConfigFile = fBaseOptions.getConfigurationFile();
    fProjectName = fBaseOptions.getProjectName();
    fCompilerType = fBaseOptions.getCompilerType();
    fIdeProjectType = fBaseOptions.getIdeProjectType();
    fToolchainVersion = options.getToolchainVersion();
    fIsCppProject = options.isCppProject();
    fIsSolutionProject = options.isSolutionProject();
    fBuildArtefactType = options.getBuildArtefactType();
  }

  @Override
  public IPath getConfigurationFile() {
    return fConfigFile;
  }
  
  public void setConfigurationFile(IPath configFile) {
    fConfigFile = configFile;
  }

  @Override
  public IPath getProjectDir() {
    return fProjectDir;
  }
  
  public void setProjectDir(IPath projectDir) {
    fProjectDir = projectDir;
  }
  
  @Override
  public String getProjectName() {
    return fProjectName;
  }
 
  public void setProjectName(String name) {
    fProjectName = name;
  }

  @Override
  public CompilerType getCompilerType() {
    return fCompilerType;
  }

  public void setCompilerType(CompilerType type) {
    fCompilerType = type; 
  }
  
  @Override
  public boolean isCppProject() {
    return fIsCppProject;
  }

  public void setCppProject(boolean isCppProject) {
    fIsCppProject = isCppProject;
  }
  
  @Override
  public BuildArtefactType getBuildArtefactType() {
    return fBuildArtefactType;
  }

  public void setBuildArtefactType(BuildArtefactType type) {
    fBuildArtefactType = type;
  }

  /**
   * Forwarded rather than copied: each call asks the wrapped options, so this value has no setter
   * and cannot be overridden here.
   */
  @Override
  public String getDevicePrefix() {
    return fBaseOptions.getDevicePrefix();
  }

  @Override
  public IPath getUserSrcDirName() {
    return fBaseOptions.getUserSrcDirName();
  }

  @Override
  public boolean isKeepFiles() {
    return fBaseOptions.isKeepFiles();
  }

  @Override
  @Deprecated
  public boolean isDecryptFiles() {
    return fBaseOptions.isDecryptFiles();
  }

  @Override
  public String getDeviceFamily() {
    return fBaseOptions.getDeviceFamily();
  }

  @Override
  public String getToolchainVersion() {
    // Copied at construction but given no setter, so it stays at the value the wrapped options
    // returned then.
    return fToolchainVersion;
  }

  @Override
  public IPath getUserNscApiListFilePath() {
    return fBaseOptions.getUserNscApiListFilePath();
  }

  @Override
  public boolean isSolutionProject() {
    return fIsSolutionProject;
  }
  
  public void setSolutionProject(boolean isSolutionProject) {
    fIsSolutionProject = isSolutionProject;
  }

  /**
   * Returns whatever map the wrapped options return; with the interface default that is
   * Collections.emptyMap, which rejects puts, so callers should not add to it.
   */
  @Override
  public Map<String, String> getOptionMap() {
    return fBaseOptions.getOptionMap();
  }

  /**
   * Copied at construction, so for a wrapped object that keeps the interface default this starts
   * as null until setIdeProjectType is called.
   */
  @Override
  public IdeProjectFamilyType getIdeProjectType() {
    return fIdeProjectType;
  }

  public void setIdeProjectType(IdeProjectFamilyType type) {
    fIdeProjectType = type;
  }
}
