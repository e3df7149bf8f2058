/*
 * Holds the input a converter reads: the target project, its ProjectInfo, and an insertion-ordered
 * set of configuration models. A factory fills the set through addConfigurationModel, and
 * getConfigurationModels hands converters a read-only view of it.
 */
package com.velrator.cdt.managedbuild.llvm.core.projectconversion;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBOptionsData;
import com.velrator.cdt.managedbuild.core.projectconversion.IManagedBuildProjectConverterModel;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public abstract class AbstractVelratorProjectConversionModel<T extends @NonNull IMBOptionsData> implements IManagedBuildProjectConverterModel<T>{

  /**
   * Insertion order decides the order in which configurations are converted; adding an equal model
   * again is ignored, and add returns false.
   */
  private Set<IMBConfigurationConversionModel<T>> fConfigModels = new LinkedHashSet<>();
  private @NonNull IProject fTargetProject;
  private ProjectInfo fProjectInfo;

  protected AbstractVelratorProjectConversionModel(final @NonNull IProject targetProject, final ProjectInfo projectInfo) {

    fTargetProject = targetProject;
    fProjectInfo = projectInfo;

  }

  @Override
  public IProject getProject() {
    return fTargetProject;
  }

  /**
   * Default reports no toolchain; subclasses may override.
   */
  public @Nullable IToolchainInstance getToolchain() {
    return null;
  }

  public ProjectInfo getProjectInfo() {
    return fProjectInfo;
  }

  public void setProject(@NonNull final IProject project) {
    fTargetProject = project;
  }

  @Override
  @Deprecated
  public Set<IMBConfigurationConversionModel<T>> getConfigurationModels() {
    // The view is read-only but reflects models added later.
    Set<IMBConfigurationConversionModel<T>> toReturn = Collections.unmodifiableSet(fConfigModels);

    Assert.isNotNull(toReturn);
    return toReturn;
  }

  public boolean addConfigurationModel(final IMBConfigurationConversionModel<T> configModel) {
    return fConfigModels.add(configModel);
  }

  public @Nullable String getActiveConfigName() {
    // Requires a non-null ProjectInfo.
    return fProjectInfo.getActiveConfig();
  }



}
