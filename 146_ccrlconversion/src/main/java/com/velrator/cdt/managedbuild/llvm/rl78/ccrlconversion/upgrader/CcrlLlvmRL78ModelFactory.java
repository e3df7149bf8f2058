/*
 * Selects the projects this conversion handles and creates their model, per-configuration options
 * data and new configuration ids. The base factory calls these hooks; the runner names this class
 * as its factory.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.upgrader;

import com.velrator.cdt.managedbuild.llvm.core.projectconversion.AbstractVelratorProjectConversionModelFactory;
import com.velrator.cdt.managedbuild.llvm.core.projectconversion.ProjectInfo;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;

@NonNullByDefault
public class CcrlLlvmRL78ModelFactory extends
    AbstractVelratorProjectConversionModelFactory<CcrlLlvmRL78ConverisonModel, CcrlLlvmRL78MBOptionsData> {

  @Override
  protected boolean isApplicableProject(@NonNull final ProjectInfo projectInfo) {
    // The match is exact and case-sensitive. A null toolchain name gives false because equals is
    // called on the literal.
    return "Velrator CCRL Toolchain".equals(projectInfo.getToolchainName());
  }

  @Override
  protected @NonNull
  CcrlLlvmRL78ConverisonModel createNewModelInstance(@NonNull final IProject project,
      @NonNull final ProjectInfo projectInfo) {
    return new CcrlLlvmRL78ConverisonModel(project, projectInfo);
  }

  @Override
  protected @Nullable
  String getNewConfigurationBaseId(@Nullable final String oldBaseId, @NonNull final String oldId) {
    // The match is a case-sensitive substring test. For example, an old id containing "release"
    // maps to the release id, while one containing only "Release" falls to debug. oldBaseId is
    // ignored.
    if (oldId.contains("release")){
      return "com.velrator.cdt.managedbuild.llvm.rl78.configuration.release";
    }
    return "com.velrator.cdt.managedbuild.llvm.rl78.configuration.debug";
  }

  @Override
  protected @NonNull CcrlLlvmRL78MBOptionsData getOptionsDataForConfig(@NonNull final IProject project,
      @NonNull final IConfiguration mbConfig) {
    // Each configuration gets its own options data, so additionalSettings are recorded separately
    // per configuration.
    return new CcrlLlvmRL78MBOptionsData(mbConfig);
  }

  @Override
  protected @NonNull CcrlLlvmRL78MBOptionsData getOptionsDataForConfig(@NonNull final IProject project,
      @NonNull final IResourceConfiguration rConfig) {
    // Resource configurations use the same extraction as whole configurations.
    return new CcrlLlvmRL78MBOptionsData(rConfig);
  }
}
