/*
 * Supplies the three helpers that IAR project generation asks for for an Assp model: a Freemarker
 * model provider, a build settings calculator and a file calculator. Every getter ignores its
 * model argument and builds a new instance on each call. Callers therefore share no state through
 * this factory, and two calls never return the same object.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;

import org.eclipse.jdt.annotation.NonNull;

public class AsspIarPGModelAdapterFactory implements IManagedBuildProjectGenerationModelAdapterFactory<AsspProjectGenerationModel> {

  @Override
  public IFreemarkerModelProvider<AsspProjectGenerationModel> getFreemarkerModelProvider(AsspProjectGenerationModel model) {
    return new AsspFreemarkerModelProvider();
  }

  @Override
  public IProjectGenerationBuildSettingsCalculator<AsspProjectGenerationModel> getBuildSettingsCalculator(
    @NonNull AsspProjectGenerationModel model) {
    return new AsspIarPGBuildSettingsCalculator();
  }

  @Override
  public IProjectGenerationFileCalculator<AsspProjectGenerationModel> getFileCalculator(@NonNull AsspProjectGenerationModel model) {
    return new AsspPGFileCalculator();
  }

}
