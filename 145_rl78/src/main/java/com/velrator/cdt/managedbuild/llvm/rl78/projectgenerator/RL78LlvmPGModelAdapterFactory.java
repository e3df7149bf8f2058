/*
 * Supplies the RL78 LLVM helpers the managed-build project generator uses for one project model:
 * the Freemarker model provider, the build settings calculator, the file calculator and the code
 * assist tool attribute provider.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.llvm.rl78.cg.RL78LlvmCodeAssistToolProvider;

import org.eclipse.jdt.annotation.NonNull;

/**
 * {@link IManagedBuildProjectGenerationModelAdapterFactory} for RL78 LLVM Project Generation
 */
public class RL78LlvmPGModelAdapterFactory
        implements IManagedBuildProjectGenerationModelAdapterFactory<RL78LlvmProjectGenerationModel> {

  /**
   * Each getter builds a new instance on every call, so nothing is shared between requests. None
   * of the returned objects is bound to the model argument; the model is handed later to their
   * methods, such as calculateFiles and getBuildSettingsForConfig.
   */
  @Override
  public IFreemarkerModelProvider<RL78LlvmProjectGenerationModel> getFreemarkerModelProvider(
      RL78LlvmProjectGenerationModel model) {
    return new RL78LlvmFreemarkerModelProvider();
  }

  @Override
  public IProjectGenerationBuildSettingsCalculator<RL78LlvmProjectGenerationModel> getBuildSettingsCalculator(
      @NonNull RL78LlvmProjectGenerationModel model) {
    return new RL78LlvmPGBuildSettingsCalculator();
  }

  @Override
  public IProjectGenerationFileCalculator<RL78LlvmProjectGenerationModel> getFileCalculator(
      @NonNull RL78LlvmProjectGenerationModel model) {
    return new RL78LlvmPGFileCalculator();
  }

  @Override
  public ICodeAssistToolAttributeProvider<RL78LlvmProjectGenerationModel> getCodeAssistToolAttributeProvider(
      @NonNull RL78LlvmProjectGenerationModel model) {
    return new RL78LlvmCodeAssistToolProvider();
  }
}
