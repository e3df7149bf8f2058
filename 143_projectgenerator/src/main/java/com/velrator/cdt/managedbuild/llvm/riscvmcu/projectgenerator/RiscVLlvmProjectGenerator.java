/*
 * Creates a RISC-V LLVM managed-build project by handing the manifest path, model, fixed project
 * type id and adapter factory to its parent generator. It extends two parent steps. During
 * toolchain setup, it records the model's toolchain instance on each configuration it is given.
 * After the parent creates the project contents, it adds the compile-commands nature and logs
 * project information.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator;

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

@SuppressWarnings("restriction")
public class RiscVLlvmProjectGenerator extends AbstractManagedBuildFMGenerator<RiscVLlvmProjectGenerationModel> {

    public static final String EXECUTABLE_PROJECT_MANIFEST_RISC = "bundle:templates/ExampleCProject/manifest.xml";
    /**
     * The project type id passed to the parent constructor, so it fixes the managed-build project
     * type for every project this class creates.
     */
    public static final String RISC_LLVM_PROJECT_TYPE_ID = "com.velrator.cdt.managedbuild.llvm.riscvmcu.projectType.Id";
    public static final String SMC_TOOL_ID = "com.velrator.smc"; //$NON-NLS-1$

    /**
     * @param manifestPath
     * @param pgModel
     * @param adapterFactory
     */
    public RiscVLlvmProjectGenerator(String manifestPath, @NonNull RiscVLlvmProjectGenerationModel pgModel,
            @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RiscVLlvmProjectGenerationModel> adapterFactory) {
        super(manifestPath, pgModel, RISC_LLVM_PROJECT_TYPE_ID, adapterFactory);
    }

    /**
     * FrameworkUtil.getBundle returns the OSGi bundle that loaded this class, or null when the
     * class was not loaded by OSGi.
     */
    protected Bundle getSourceBundle() {
        return FrameworkUtil.getBundle(RiscVLlvmProjectGenerator.class);
    }

    /**
     * The parent setup runs first, then the model's toolchain instance is stored against this
     * configuration.
     */
    @Override
    protected void setupToolchain(IConfiguration config) throws CoreException {
        super.setupToolchain(config);
        IToolchainInstance toolchainInstance = fPgModel.getToolchainInstance();

        // A model without a toolchain instance fails here with AssertionFailedException, so
        // nothing is stored for that configuration.
        Assert.isNotNull(toolchainInstance);
        ToolchainInfoStore.putToolchainInfo(config, toolchainInstance);
    }

	/**
	 * The order matters: the parent must create the project contents before the nature is added
	 * and the project information is logged, and pMonitor may be null throughout.
	 */
	@Override
    public void generateProjectContents(@NonNull IProject project,
            @NonNull Map<String, Object> model,
            @Nullable IProgressMonitor pMonitor) throws CoreException {
        // Create project contents
        super.generateProjectContents(project, model, pMonitor);
        // add CDB nature
        CompileCommandsNature.addCdbNature(project, pMonitor);
        // log project information
        PluginUtils.logProjectInfo(project, false);
    }
}
