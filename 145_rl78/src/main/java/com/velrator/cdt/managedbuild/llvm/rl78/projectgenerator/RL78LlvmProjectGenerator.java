/*
 * Creates an RL78 LLVM managed-build project from a Freemarker template manifest, relying on the
 * shared base generator and the adapter factory passed in for settings, files and templates. It
 * adds two RL78-specific steps. After the base toolchain setup it stores the model's toolchain
 * instance with the configuration being set up. After the base content generation it logs project
 * information and adds the compile commands database nature.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildFMGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.jsoncdb.api.CompileCommandsNature;
import com.velrator.cdt.managedbuild.llvm.core.utils.PluginUtils;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Project generator class for RL78 LLVM
 */
public class RL78LlvmProjectGenerator extends AbstractManagedBuildFMGenerator<RL78LlvmProjectGenerationModel> {

  /**
   * Manifest location in the bundle: form the constructor accepts as manifestLocation.
   */
  public static final String EXECUTABLE_PROJECT_MANIFEST_RL78 = "bundle:templates/ExampleCProject/manifest.xml"; //$NON-NLS-1$

  /**
   * LLVM project type
   */
  public static final String RL78_LLVM_PROJECT_TYPE_ID = "com.velrator.cdt.managedbuild." //$NON-NLS-1$
      + "llvm.rl78.projectType.Id"; //$NON-NLS-1$

  public static final String SMC_TOOL_ID = "com.velrator.smc";

  public static final String CG_TOOL_ID = "com.velrator.cg.tool";
  
  /**
   * Constructor
   *
   * @param manifestLocation - location of the manifest file
   * @param pgModel          - project generator model to adapt
   * @param adapterFactory
   */
  public RL78LlvmProjectGenerator(String manifestLocation, @NonNull RL78LlvmProjectGenerationModel pgModel,
          @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RL78LlvmProjectGenerationModel> adapterFactory) {
    // The project type id is fixed here, so every project from this generator gets the RL78 LLVM
    // project type.
    super(manifestLocation, pgModel, RL78_LLVM_PROJECT_TYPE_ID, adapterFactory);
  }

  /**
   * @return the bundle containing this class
   */
  protected Bundle getSourceBundle() {
    return FrameworkUtil.getBundle(RL78LlvmProjectGenerator.class);
  }

  @Override
  protected void setupToolchain(IConfiguration config) throws CoreException {
    // The base setup runs first, so the configuration has its toolchain before the instance is
    // recorded for it.
    super.setupToolchain(config);
    IToolchainInstance toolchainInstance = fPgModel.getToolchainInstance();
    // The model must already hold a toolchain instance; if it is null, Assert throws
    // AssertionFailedException and setup stops.
    Assert.isNotNull(toolchainInstance);
    ToolchainInfoStore.putToolchainInfo(config, toolchainInstance);
  }

  @Override
  public void generateProjectContents(@NonNull IProject project, @NonNull Map<String, Object> model, @Nullable IProgressMonitor pMonitor)
      throws CoreException {
    // Base generation comes first because logging and adding the compile commands nature both act
    // on the project it fills.
    super.generateProjectContents(project, model, pMonitor);
    PluginUtils.logProjectInfo(project, false);
    CompileCommandsNature.addCdbNature(project, pMonitor);
  }
}
