/*
 * Builds a conversion model from the managed-build configurations a project already has.
 * createModel asks the subclass for an empty model, then turns each configuration into a legacy
 * configuration model. That model carries the new base id, options data, source entries,
 * environment, build steps and artifact name, and it is added to the parent model. Each
 * configuration's resource configurations are then added to its model the same way. Subclasses
 * decide the mapping from old to new base ids and how options data is read.
 */
package com.velrator.cdt.managedbuild.llvm.core.projectconversion;

import com.velrator.cdt.managedbuild.core.projectconversion.IConfigurationEnvironmentData;
import com.velrator.cdt.managedbuild.core.projectconversion.IConversionModelFactory;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBOptionsData;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.VelratorLegacyMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.VelratorLegacyMBResourceConfigurationConversionModel;
import com.velrator.cdt.managedbuild.llvm.core.internal.projectconverter.ConfigEnvironmentData;

import java.text.MessageFormat;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.core.cdtvariables.IUserVarSupplier;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.internal.core.envvar.EnvironmentVariableManager;
import org.eclipse.cdt.internal.core.envvar.UserDefinedEnvironmentSupplier;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public abstract class AbstractVelratorProjectConversionModelFactory<M extends @NonNull AbstractVelratorProjectConversionModel<D>, D extends @NonNull IMBOptionsData>
  implements IConversionModelFactory<M, D> {

  /**
   * Returns true for every project; isApplicableProject is the separate check subclasses
   * implement.
   */
  public boolean isApplicable(final IProject conversionTarget) {
    return true;
  }

  protected abstract boolean isApplicableProject(ProjectInfo projectInfo);

  @Override
  public M createModel(final IProject project) throws CoreException {

    // The model is created without ProjectInfo, so getActiveConfigName on it would fail.
    M newModel = createNewModelInstance(project, null);

    IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
    for (IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
      Assert.isNotNull(config);
      voidProcessConfiguration(newModel, config);
    }
    return newModel;
  }

  protected abstract M createNewModelInstance(IProject project, ProjectInfo projectInfo);

  /**
   * Throws when no new base id can be found or the configuration has no name. The model is added
   * to the parent before its resource configurations are processed.
   */
  protected void voidProcessConfiguration(@NonNull final M parent, final IConfiguration mbConfig) throws CoreException {

    String oldId = mbConfig.getId();
    Assert.isNotNull(oldId);

    @Nullable
    String oldBaseId = mbConfig.getBaseId();
    @Nullable
    String newBaseId = getNewConfigurationBaseId(oldBaseId, oldId);

    // For example, if the subclass returns null for an unrecognised old base id, the whole model
    // creation is aborted with that id in the message.
    if (newBaseId == null) {
      throw new CoreException(
          new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core", MessageFormat.format("Error getting new configuration for ''{0}''", oldBaseId)));
    }

    String name = mbConfig.getName();

    if (name == null) {
      throw new CoreException(
          new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core", MessageFormat.format("Invalid configuration ''{0}''", oldBaseId)));
    }

    D data = getOptionsDataForConfig(parent.getProject(), mbConfig);

    VelratorLegacyMBConfigurationConversionModel<D> newModel = new VelratorLegacyMBConfigurationConversionModel<D>(parent, oldId, oldBaseId, name, newBaseId, data);

    ICSourceEntry[] entries = mbConfig.getSourceEntries();

    // A configuration without source entries gets an empty array, so setSourcePaths always
    // receives an array.
    if (entries == null) {
      entries = new ICSourceEntry[0];
    }

    newModel.setSourcePaths(entries);
    newModel.setEnvironmentData(getEnvironment(mbConfig));

    newModel.setBuildSteps(mbConfig.getPrebuildStep(), mbConfig.getPreannouncebuildStep(), mbConfig.getPostbuildStep(),
        mbConfig.getPostannouncebuildStep());

    newModel.setBuildArtifactName(mbConfig.getArtifactName());

    parent.addConfigurationModel(newModel);

    for (IResourceConfiguration rConfig : mbConfig.getResourceConfigurations()) {
      Assert.isNotNull(rConfig);
      voidProcessResourceConfiguration(newModel, rConfig);
    }


  }

  /**
   * Reads the configuration's user macros, user environment variables and append-contributed flag
   * into a new ConfigEnvironmentData. It mirrors what the converter's setEnvironment writes back.
   */
  private IConfigurationEnvironmentData getEnvironment(final IConfiguration mbConfig) {

    ConfigEnvironmentData envData = new ConfigEnvironmentData();

    ICConfigurationDescription cfgDes = ManagedBuildManager.getDescriptionForConfiguration(mbConfig);
    IUserVarSupplier varManager = CCorePlugin.getUserVarSupplier();
    for (ICdtVariable macro : varManager.getMacros(cfgDes)) {
      envData.addMacro(macro);
    }

    UserDefinedEnvironmentSupplier supplier = EnvironmentVariableManager.fUserSupplier;
    for (IEnvironmentVariable variable : supplier.getVariables(cfgDes)) {
      envData.addEnvironmentVariable(variable);
    }

    envData.setAppendContributedEnvironment(supplier.appendContributedEnvironment(cfgDes));

    return envData;

  }

  @Nullable
  protected abstract String getNewConfigurationBaseId(@Nullable String oldBaseId, String oldId);

  protected abstract D getOptionsDataForConfig(IProject project, IConfiguration config);

  /**
   * Name and path must be non-null; options data comes from the resource-configuration overload,
   * using the project of the parent's model.
   */
  protected void voidProcessResourceConfiguration(VelratorLegacyMBConfigurationConversionModel<D> parent, IResourceConfiguration rConfig) {

    String name = rConfig.getName();
    Assert.isNotNull(name);

    @Nullable
    IPath path = rConfig.getPath();
    Assert.isNotNull(path);

    D data = getOptionsDataForConfig(parent.getParent().getProject(), rConfig);

    VelratorLegacyMBResourceConfigurationConversionModel<D> model = new VelratorLegacyMBResourceConfigurationConversionModel<>(name, path, data);

    parent.addResourceConfiguration(model);

  }

  protected abstract D getOptionsDataForConfig(IProject project, IResourceConfiguration rConfig);

}
