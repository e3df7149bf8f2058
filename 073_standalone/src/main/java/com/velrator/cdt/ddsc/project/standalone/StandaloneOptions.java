/*
 * Gives a minimal IStandaloneOptions built from a single project location. The constructor derives
 * the configuration file, parent directory and project name from that path, and those three have
 * setters. Every other option is a fixed answer, mostly null or false, with src as the user source
 * folder and an executable as the artefact, while interface defaults supply the rest.
 */
package com.velrator.cdt.ddsc.project.standalone;

import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class StandaloneOptions implements IStandaloneOptions {

  private IPath configurationFile;
  private IPath projectDir;
  private String projectName;

  /**
   * For projectLoc /work/blinky this gives configuration /work/blinky/configuration.xml,
   * projectDir /work and projectName blinky, so projectDir plus projectName rebuilds the given
   * location.
   */
  public StandaloneOptions(IPath projectLoc) {
    this.configurationFile = projectLoc.append("configuration.xml"); //$NON-NLS-1$
    this.projectDir = projectLoc.removeLastSegments(1);
    this.projectName = projectLoc.lastSegment();
  }

  @Override
  public IPath getConfigurationFile() {
    return configurationFile;
  }

  public void setConfigurationFile(IPath configurationFile) {
    this.configurationFile = configurationFile;
  }

  @Override
  public String getDevicePrefix() {
    return null;
  }

  @Override
  public IPath getProjectDir() {
    return projectDir;
  }

  public void setProjectDir(IPath projectDir) {
    this.projectDir = projectDir;
  }

  @Override
  public String getProjectName() {
    return projectName;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  @Override
  public IPath getUserSrcDirName() {
    // Returns a new relative single-segment Path on each call.
    return new Path("src"); //$NON-NLS-1$
  }

  @Override
  public CompilerType getCompilerType() {
    return null;
  }

  @Override
  public String getToolchainVersion() {
    return null;
  }

  @Override
  public boolean isKeepFiles() {
    return false;
  }

  @Deprecated
  @Override
  public boolean isDecryptFiles() {
    return false;
  }

  @Override
  public boolean isCppProject() {
    return false;
  }

  @Override
  public BuildArtefactType getBuildArtefactType() {
    return BuildArtefactType.EXECUTABLE;
  }

  @Override
  public String getDeviceFamily() {
    return null;
  }

  @Override
  public IPath getUserNscApiListFilePath() {
    return null;
  }
}
