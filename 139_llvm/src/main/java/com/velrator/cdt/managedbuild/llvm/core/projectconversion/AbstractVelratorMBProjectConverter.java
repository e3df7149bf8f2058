/*
 * Converts an existing CDT managed-build project to the project type named by the type id, driven
 * by the model held in fModel. convert runs four steps in a fixed order, each on its own one-unit
 * child monitor: updateProjectNatures, generateCustomFiles, convertProject, and finally
 * handleFatalError, which runs whether or not the earlier steps failed. convertProject creates a
 * new configuration from a matching base configuration of the target type for each configuration
 * model. It copies onto that configuration the calculated build settings, environment, resource
 * configurations, artifact name and build steps. It then deletes the configurations the project
 * had before and saves the description and build info. Subclasses supply the settings calculator
 * and may override the protected hooks.
 */
package com.velrator.cdt.managedbuild.llvm.core.projectconversion;

import com.velrator.cdt.managedbuild.core.internal.utils.PgMbsUtilities;
import com.velrator.cdt.managedbuild.core.internal.utils.RMBuildPluginUtils;
import com.velrator.cdt.managedbuild.core.projectconversion.IConfigurationEnvironmentData;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBOptionsData;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBProjectConversionBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBResourceConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.IManagedBuildProjectConverterModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.logger.ILoggingConverter;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.core.cdtvariables.IUserVarSupplier;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.core.settings.model.extension.CConfigurationData;
import org.eclipse.cdt.internal.core.envvar.EnvironmentVariableManager;
import org.eclipse.cdt.internal.core.envvar.UserDefinedEnvironmentSupplier;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.ui.wizards.CfgHolder;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public abstract class AbstractVelratorMBProjectConverter<T extends @NonNull IManagedBuildProjectConverterModel<D>, D extends @NonNull IMBOptionsData>
  implements ILlvmProjectConverter {

  /**
   * Source of the target project and configuration models, and the first argument to every
   * settings-calculator query.
   */
  private T fModel;
  /**
   * Resolved through ManagedBuildManager.getProjectType in convertProject; an unknown id aborts
   * the conversion with a CoreException.
   */
  private String fProjectTypeId;

  public AbstractVelratorMBProjectConverter(final T model, final String pTypeId) {

    fModel = model;
    fProjectTypeId = pTypeId;

  }

  /**
   * Called once per configuration and once per resource configuration, so a fresh calculator per
   * call is allowed.
   */
  protected abstract IMBProjectConversionBuildSettingsCalculator<T, D> getBuildSettingsCalculator();

  @Override
  public final IStatus convert(final IProgressMonitor monitor) throws CoreException {

    final IProject project = fModel.getProject();
    SubMonitor subMonitor = SubMonitor.convert(monitor);
    Assert.isNotNull(subMonitor);

    try {

      // Each step takes one unit of the sub monitor, and the steps run strictly in this order.
      updateProjectNatures(fModel, project, newChildMonitor(subMonitor, 1));

      generateCustomFiles(fModel, project, newChildMonitor(subMonitor, 1));

      convertProject(project, newChildMonitor(subMonitor, 1));

    } catch (CoreException e) {
      // Rethrown unchanged so it is not wrapped a second time by the general catch below.
      throw e;
    } catch (Exception e) {
      // Any other exception, including runtime ones, is wrapped with the plugin id so callers only
      // have to handle CoreException.
      throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core", "Error converting project", e));
    } finally {
      handleFatalError(newChildMonitor(subMonitor, 1));
    }
    // done is only called on the caller's monitor, which may be null.
    if (monitor != null) {
      monitor.done();
    }
    return RMBuildPluginUtils.STATUS_OK;
  }

  private void convertProject(final IProject project, final SubMonitor subMonitor) throws CoreException {

    Set<IMBConfigurationConversionModel<D>> configModels = fModel.getConfigurationModels();

    ICProjectDescriptionManager mngr = CoreModel.getDefault().getProjectDescriptionManager();
    ICProjectDescription des = mngr.getProjectDescription(project);
    IProjectType projType = ManagedBuildManager.getProjectType(fProjectTypeId);
    if (projType == null || des == null) {
      throw new CoreException(
          new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core", MessageFormat.format("Error converting project {0}", project.getName())));
    }

    // Captured before any new configuration is added, so removeOldConfigurations later deletes
    // only the configurations that existed before conversion and keeps the new ones.
    final ICConfigurationDescription[] configDes = des.getConfigurations();

    // New managed project for the target type; every configuration created below is attached to
    // it.
    ManagedProject managedProject = new ManagedProject(project, projType);

    subMonitor.setWorkRemaining(configModels.size());

    // Keys are base configuration ids; each model's getNewBaseId must match one of them or
    // convertConfig throws.
    Map<String, IConfiguration> baseConfigs = getBaseConfigs(projType);

    for (IMBConfigurationConversionModel<D> configModel : configModels) {
      convertConfig(configModel, des, (IManagedProject) managedProject, project, baseConfigs);
    }

    // Runs after all configurations are converted but while the old configurations are still in
    // the description.
    doAdditionalProjectConversion(project, (IManagedProject) managedProject, fModel);

    if (configDes != null) {
      removeOldConfigurations(des, configDes);
    }

    // Nothing changed on des reaches the project until this call; build info is saved only
    // afterwards.
    mngr.setProjectDescription(project, des);

    ManagedBuildManager.saveBuildInfo(project, true);

  }

  private void convertConfig(final IMBConfigurationConversionModel<D> configModel, final ICProjectDescription des, final IManagedProject mbProject,
      final IProject project, final Map<@NonNull String, @Nullable IConfiguration> baseConfigs) throws CoreException {

    // Create the config
    @Nullable
    IConfiguration newBaseConfig = baseConfigs.get(configModel.getNewBaseId());
    if (newBaseConfig == null) {
      throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core",
          MessageFormat.format("Error creating new configuration {0}", configModel.getNewBaseId())));
    }

    // The new configuration is a child of the base configuration and takes the model's name.
    IConfiguration newConfig = createConfigFromBase(mbProject, des, newBaseConfig, configModel.getName());

    // This hook runs before any calculated setting is applied, so settings from the calculator
    // override whatever it sets.
    doAdditionalConfigSetup(newConfig, configModel);

    // Convert the build settings
    IMBProjectConversionBuildSettingsCalculator<T, D> settingCalc = getBuildSettingsCalculator();

    try {
      // The first setting the config rejects aborts the whole conversion; settings applied before
      // it stay on the config.
      for (IPGBuildSetting<?> setting : settingCalc.getBuildSettingsForConfig(fModel, configModel)) {
        if (!PgMbsUtilities.setPgBuildSettingToConfig(newConfig, setting)) {
          throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core",
              MessageFormat.format("Failed to set option {0} on config {1}", setting.getBaseId(), newConfig.getId())));
        }
      }
    } catch (BuildException e) {
      throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core", "Failed to set options", e));
    }

    // Looks up the description registered in createConfigFromBase; setEnvironment does nothing if
    // it is missing.
    setEnvironment(configModel, des.getConfigurationById(newConfig.getId()));

    for (IMBResourceConfigurationConversionModel<D> resConfig : configModel.getResourceConfigurations()) {
      convertResourceConfig(resConfig, project, newConfig);
    }

    // Overwrites the artifact name only when the model supplies one; otherwise the project default
    // set in createConfigFromBase stays.
    if (configModel.getBuildArtifactName() != null) {
      newConfig.setArtifactName(configModel.getBuildArtifactName());
    }
    setBuildSteps(newConfig, configModel);
    setDefaultBuilderOptions(newConfig);

    // Runs after settings, resource configurations, artifact name, build steps and builder options
    // are in place.
    doAdditionlConfigConversion(newConfig, configModel);

    // Set the active config if necessary
    if (des.getActiveConfiguration().getName().equals(newConfig.getName())) {
      des.setActiveConfiguration(des.getConfigurationById(newConfig.getId()));
    }

    newConfig.setSourceEntries(configModel.getSourcePaths());

  }

  /**
   * Default only marks the monitor done; subclasses that add natures should do so here.
   */
  protected void updateProjectNatures(final T projectModel, final IProject project, final SubMonitor monitor) throws CoreException {
    monitor.done();
  }

  /**
   * Default only marks the monitor done.
   */
  protected void generateCustomFiles(final T projectModel, final IProject project, final SubMonitor monitor) {
    monitor.done();
  }

  /**
   * Empty default; nothing in this class calls it.
   */
  protected void initializeLog(final ILoggingConverter logger) {
    return;
  }

  /**
   * Empty default hook, called once after every configuration model has been converted.
   */
  protected void doAdditionalProjectConversion(final IProject project, final IManagedProject newManagedProject, final T pModel) throws CoreException {
    return;
  }

  /**
   * Writes macros, user environment variables and the append-contributed flag from the model into
   * the user suppliers for des. It returns without changes when either the description or the
   * model's environment data is null.
   */
  protected void setEnvironment(final IMBConfigurationConversionModel<D> configModel, @Nullable final ICConfigurationDescription des) {

    IConfigurationEnvironmentData envData = configModel.getEnvironmentData();

    if (des == null || envData == null) {
      return;
    }

    IUserVarSupplier userVarSupplier = CCorePlugin.getUserVarSupplier();
    for (ICdtVariable macro : envData.getMacros()) {
      userVarSupplier.createMacro(macro, des);
    }

    UserDefinedEnvironmentSupplier userEnvSupplier = EnvironmentVariableManager.fUserSupplier;
    userEnvSupplier.setVariables(envData.getEnvironmentVariables(), des);
    userEnvSupplier.setAppendContributedEnvironment(envData.appendContributedEnvironment(), des);

  }

  /**
   * Copies the four pre- and post-build step strings from the model as they are.
   */
  private void setBuildSteps(final IConfiguration newConfig, final IMBConfigurationConversionModel<D> configModel) {
    newConfig.setPostbuildStep(configModel.getPostbuildStep());
    newConfig.setPostannouncebuildStep(configModel.getPostannouncebuildStep());
    newConfig.setPrebuildStep(configModel.getPrebuildStep());
    newConfig.setPreannouncebuildStep(configModel.getPreannouncebuildStep());
  }

  /**
   * Turns on parallel build for every converted configuration, whatever the old project used; does
   * nothing if there is no builder.
   */
  private void setDefaultBuilderOptions(final IConfiguration newConfig) throws CoreException {

    IBuilder builder = newConfig.getBuilder();
    if (builder != null) {
      builder.setParallelBuildOn(true);
    }

  }

  /**
   * Reuses the resource configuration already at the model's path, looked up by portable path
   * string, or creates one for the file there. It then applies the exclusion flag and the
   * calculated settings; a rejected setting aborts like in convertConfig.
   */
  private void convertResourceConfig(final IMBResourceConfigurationConversionModel<D> resConfigModel, final IProject project,
      final IConfiguration parent) throws CoreException {

    IResourceConfiguration resourceConfig = parent.getResourceConfiguration(resConfigModel.getPath().toPortableString());
    if (resourceConfig == null) {
      IFile file = project.getFile(resConfigModel.getPath());
      if (file == null) {
        throw new CoreException(
            new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core", MessageFormat.format("Unable to find file: {0}", resConfigModel.getPath().toPortableString())));
      }

      resourceConfig = parent.createResourceConfiguration(file);
    }

    if (resourceConfig == null) {
      throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core", "Failed to create resource config"));
    }

    resourceConfig.setExclude(resConfigModel.isExcluded());

    IMBProjectConversionBuildSettingsCalculator<T, D> settingCalc = getBuildSettingsCalculator();

    try {
      for (IPGBuildSetting<?> setting : settingCalc.getBuildSettingsForConfig(fModel, resConfigModel)) {
        if (!PgMbsUtilities.setPgBuildSettingToConfig(resourceConfig, setting)) {
          throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core",
              MessageFormat.format("Failed to set option {0} on config {1}", setting.getBaseId(), resourceConfig.getId())));
        }
      }
    } catch (BuildException e) {
      throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core", "Failed to set options", e));
    }

  }

  protected void doAdditionalConfigSetup(final IConfiguration config, final IMBConfigurationConversionModel<D> configModel) throws CoreException {
  // Do nothing by default
  }

  protected void doAdditionlConfigConversion(final IConfiguration config, final IMBConfigurationConversionModel<D> configModel) throws CoreException {
  // Do nothing by default
  }

  /**
   * Removes each given configuration description from des; protected so subclasses can change
   * which configurations are dropped.
   */
  protected void removeOldConfigurations(final ICProjectDescription des, final ICConfigurationDescription[] configDes) {

    for (ICConfigurationDescription description : configDes) {
      des.removeConfiguration(description);
    }

  }

  /**
   * Clones baseConfig under a child id derived from the base id and registers its data with the
   * project description under the managed-build data provider id. It then sets the name and
   * default artifact name and turns managed build on. The casts require a ManagedProject and a
   * Configuration.
   */
  private IConfiguration createConfigFromBase(final IManagedProject mbProject, final ICProjectDescription projectDes, final IConfiguration baseConfig,
      final String newName) throws CoreException {

    String newId = ManagedBuildManager.calculateChildId(baseConfig.getId(), null);

    Configuration newConfig = new Configuration((ManagedProject) mbProject, (Configuration) baseConfig, newId, false, true);

    CConfigurationData data = newConfig.getConfigurationData();
    ICConfigurationDescription cfgDes = projectDes.createConfiguration("org.eclipse.cdt.managedbuilder.core.configurationDataProvider", data);
    newConfig.setConfigurationDescription(cfgDes);
    newConfig.exportArtifactInfo();

    newConfig.setName(newName);
    newConfig.setArtifactName(mbProject.getDefaultArtifactName());

    IBuilder bld = newConfig.getEditableBuilder();
    if (bld != null) {
      bld.setManagedBuildOn(true);
    }

    return newConfig;
  }

  /**
   * Wraps the type's configurations in CfgHolder, deduplicates and reorders them, then indexes
   * them by id; a later entry with the same id replaces an earlier one.
   */
  private @NonNull Map<String, IConfiguration> getBaseConfigs(final IProjectType projType) {

    CfgHolder[] configurations = CfgHolder.cfgs2items(projType.getConfigurations());

    configurations = CfgHolder.unique(configurations);

    configurations = CfgHolder.reorder(configurations);

    // Base configurations keyed by their id
    Map<String, IConfiguration> configMap = new HashMap<>();

    for (CfgHolder holder : configurations) {

      IConfiguration config = holder.getConfiguration();
      Assert.isNotNull(config);

      String id = config.getId();
      Assert.isNotNull(id);

      configMap.put(id, config);

    }

    return configMap;

  }

  /**
   * Child monitor for totalWork units of the parent, asserted non-null.
   */
  private SubMonitor newChildMonitor(final SubMonitor monitor, final int totalWork) {
    SubMonitor child = monitor.newChild(totalWork);
    Assert.isNotNull(child);
    return child;
  }

  /**
   * Called from the finally block in convert, so it runs on success and on failure; the default
   * only marks the monitor done.
   */
  protected void handleFatalError(final SubMonitor monitor) {
    monitor.done();
  }

}
