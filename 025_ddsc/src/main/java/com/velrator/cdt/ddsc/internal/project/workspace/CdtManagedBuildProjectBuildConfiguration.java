/*
 * Wraps an open, existing Eclipse project and answers build-configuration questions through CDT's
 * managed build manager. It covers configuration names, output folder paths, environment
 * variables, build artifact files and the default program path. Each query fetches the project's
 * managed build info again instead of keeping it, so answers follow the current CDT settings.
 * Methods that take a configuration id or name treat null as the project's default configuration.
 * Artifact file names are built by joining artifact name and extension, resolving build macros for
 * the chosen configuration, and placing the file in a folder named after that configuration.
 */
package com.velrator.cdt.ddsc.internal.project.workspace;

import com.velrator.cdt.ddsc.internal.commonutils.build.IProjectBuildConfiguration;

import java.util.Arrays;
import java.util.Optional;

import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.VariablesPlugin;

class CdtManagedBuildProjectBuildConfiguration implements IProjectBuildConfiguration {
  private static final String SPACE = " ";

  /**
   * Variable name used to build the workspace-relative prefix returned by
   * getDefaultProgramPath(false).
   */
  private static final String WORKSPACE_LOC = "workspace_loc";

  private final IProject fProject;

  /**
   * Rejects a null, closed or nonexistent project up front, so the other methods can assume a
   * usable project when they start.
   */
  public CdtManagedBuildProjectBuildConfiguration(IProject project) throws CoreException {
    if (project == null || !project.isOpen() || !project.exists()) {
      throw invalidProjectException();
    }
    fProject = project;
  }

  @Override
  public IProject getProject() {
    return fProject;
  }

  @Override
  public String getBuildConfigName(String idOrName) {
    // A non-null value is looked up among the managed project's configurations; null falls back to
    // the default configuration.
    if (idOrName != null) {
      return ManagedBuildManager.getBuildInfo(fProject).getManagedProject()
          .getConfiguration(idOrName).getName();
    }

    return ManagedBuildManager.getBuildInfo(fProject).getDefaultConfiguration().getName();
  }

  @Override
  public IPath getBuildConfigPath(String idOrName) {
    // Builds the project location plus the configuration name; for example, a project at /ws/app
    // with configuration "Debug" gives /ws/app/Debug. If even the default name is null, the
    // project location itself is returned.
    String buildConfigName = idOrName;
    if (buildConfigName == null)
      buildConfigName = getDefaultBuildConfigurationName();

    if (buildConfigName == null)
      return fProject.getLocation();

    return fProject.getLocation().append(buildConfigName);
  }

  public String getDefaultBuildConfigurationName() {
    return ManagedBuildManager.getBuildInfo(fProject).getDefaultConfiguration().getName();
  }

  @Override
  public String[] getEnvironment(String idOrName) {
    IConfiguration config = getBuildConfigById(fProject, idOrName);
    IEnvironmentVariable[] variables =
        ManagedBuildManager.getEnvironmentVariableProvider().getVariables(config, true);

    // Each variable becomes NAME=VALUE, the form used for process environments; for example, PATH
    // with value /usr/bin gives "PATH=/usr/bin".
    return Arrays.stream(variables).map(e -> String.format("%s=%s", e.getName(), e.getValue()))
        .toArray(i -> new String[i]);
  }

  @Override
  public Type getType() {
    return Type.MANAGED_BUILD_PROJECT;
  }

  /**
   * Same selection rule as getBuildConfigName, but returns the configuration object itself.
   */
  private static IConfiguration getBuildConfigById(IProject project, String idOrName) {
    if (idOrName != null) {
      return ManagedBuildManager.getBuildInfo(project).getManagedProject()
          .getConfiguration(idOrName);
    }

    return ManagedBuildManager.getBuildInfo(project).getDefaultConfiguration();
  }

  @Override
  public IFile getDefaultBuildArtifactFile() throws CoreException {
    // A closed project, or one whose build info is null, leaves the Optional empty, so both cases
    // end in the CoreException.
    IManagedBuildInfo buildInfo = Optional.of(fProject).filter(IProject::isOpen)
        .map(ManagedBuildManager::getBuildInfo).orElseThrow(
            () -> new CoreException(Status.error("Unable to get build artifact for project")));
    IConfiguration buildConfig = buildInfo.getDefaultConfiguration();
    // Artifact name and extension are joined with a dot before macro resolution; an empty
    // extension adds no dot.
    String buildTarget = ManagedBuildManager.getBuildMacroProvider()
        .resolveValue(buildInfo.getBuildArtifactName()
            + (buildInfo.getBuildArtifactExtension().isEmpty() ? ""
                : "." + buildInfo.getBuildArtifactExtension()),
            "", SPACE, IBuildMacroProvider.CONTEXT_CONFIGURATION, buildConfig);
    // The path is relative to the project; for example, artifact "app", extension "elf" and
    // configuration "Debug" give Debug/app.elf. Undefined macros resolve to empty text, and list
    // values are joined with spaces.
    return fProject.getFolder(buildConfig.getName()).getFile(buildTarget);
  }

  @Override
  public IFile getBuildArtifactFile(String buildConfigName) throws CoreException {
    // Null delegates to the default-configuration variant above.
    if (buildConfigName == null) {
      return getDefaultBuildArtifactFile();
    }
    if (fProject != null && fProject.isOpen()) {
      IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(fProject);
      IManagedProject managedProject = null;
      if (buildInfo != null) {
        managedProject = buildInfo.getManagedProject();
      }
      if (managedProject != null) {
        for (IConfiguration configuration : managedProject.getConfigurations()) {
          // Matching is by exact, case-sensitive configuration name only, unlike the id-or-name
          // lookups elsewhere in this class.
          if (configuration.getName().equals(buildConfigName)) {
            String buildTarget = ManagedBuildManager.getBuildMacroProvider()
                .resolveValue(buildInfo.getBuildArtifactName()
                    + (buildInfo.getBuildArtifactExtension().isEmpty() ? ""
                        : "." + buildInfo.getBuildArtifactExtension()), "", SPACE,
                    IBuildMacroProvider.CONTEXT_CONFIGURATION,
                    configuration);
            return fProject.getFolder(buildConfigName).getFile(buildTarget);
          }
        }
      }
    }
    // Reached for a closed project, missing build info, or no configuration with the given name.
    throw invalidProjectException();
  }

  /**
   * This method returns a string containing the default program path, either relative to the
   * configuration folder or based on a workspace path variable.
   * <p>
   * That value assigned to the workspace path variable is the full workspace path of the project.
   *
   * @param configRelativePath true (path relatively to the Active Build Configuration) or false
   *        (path relatively to the project folder)
   * @return default program path
   */
  @Override
  public String getDefaultProgramPath(boolean configRelativePath) {
    try {
      IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(fProject);
      // Takes the name of the default configuration, which becomes the first path segment.
      String defaultConfigurationName = info.getConfigurationName();
      String defaultBuildArtifactName = ManagedBuildManager.getBuildMacroProvider()
          .resolveValue(info.getBuildArtifactName(), "", SPACE,
              IBuildMacroProvider.CONTEXT_CONFIGURATION,
              info.getDefaultConfiguration());
      String defaultBuildArtifactExtension = ManagedBuildManager.getBuildMacroProvider()
          .resolveValue(info.getBuildArtifactExtension(), "", SPACE, IBuildMacroProvider.CONTEXT_CONFIGURATION,
              info.getDefaultConfiguration());

      // For example, configuration "Debug", artifact "app" and extension "elf" give Debug/app.elf.
      IPath defaultProgramPath = new Path(defaultConfigurationName).append(defaultBuildArtifactName);
      // The extension is appended only when it resolves to non-empty, so no trailing dot is
      // produced here.
      if (!defaultBuildArtifactExtension.isEmpty()) {
        defaultProgramPath = defaultProgramPath.addFileExtension(defaultBuildArtifactExtension);
      }

      if (configRelativePath) {
        return defaultProgramPath.toString();
      } else {
        // Prefixes the config-relative path with a workspace_loc expression on the project's full
        // path, e.g. ${workspace_loc:/proj}/Debug/app.elf.
        return VariablesPlugin.getDefault().getStringVariableManager()
            .generateVariableExpression(WORKSPACE_LOC, fProject.getFullPath().toString()) + "/"
            + defaultProgramPath.toString();
      }

    } catch (CoreException e) {
      ILog.get().error("Error getting default program path", e);
    }
    // An empty string is the result whenever macro resolution failed and was logged.
    return "";
  }

  private CoreException invalidProjectException() {
    return new CoreException(Status.error("Project does not exist or not open " + fProject));
  }

  @Override
  public void setRebuildStates(boolean rebuild) {
    // Marks every configuration of the managed project, not only the default one.
    for (IConfiguration cfg : ManagedBuildManager.getBuildInfo(fProject).getManagedProject()
        .getConfigurations()) {
      cfg.setRebuildState(rebuild);
    }
  }
}
