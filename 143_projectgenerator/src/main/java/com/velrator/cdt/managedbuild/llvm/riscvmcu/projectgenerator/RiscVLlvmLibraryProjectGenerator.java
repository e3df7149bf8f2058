/*
 * Generates RISC-V LLVM library projects. The constructor passes the manifest path, the generation
 * model, the library project type id and the adapter factory to the FreeMarker-based managed build
 * generator. This class hooks into the base generator at two points. After the base class sets up
 * a configuration's toolchain, it stores the model's toolchain instance against that
 * configuration. After the base class writes the project contents, it logs project information.
 * Templates are loaded from the OSGi bundle that contains this class.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildFMGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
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
 * Generates RISC-V LLVM library projects from the template manifest, with the library project type.
 */
public class RiscVLlvmLibraryProjectGenerator extends AbstractManagedBuildFMGenerator<RiscVLlvmProjectGenerationModel> {

    /**
     * Passed to the base constructor as the project type of every project this generator creates.
     */
    public static final String RISC_LLVM_LIBRARY_PROJECT_TYPE_ID = "com.velrator.cdt.managedbuild.llvm.riscvmcu.projectType.lib"; //$NON-NLS-1$

    public RiscVLlvmLibraryProjectGenerator(String manifestPath, @NonNull RiscVLlvmProjectGenerationModel pgModel,
            @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RiscVLlvmProjectGenerationModel> adapterFactory) {
        super(manifestPath, pgModel, RISC_LLVM_LIBRARY_PROJECT_TYPE_ID, adapterFactory);
    }

    /**
     * Templates are loaded from the bundle that holds this class.
     */
    protected Bundle getSourceBundle() {
        return FrameworkUtil.getBundle(RiscVLlvmLibraryProjectGenerator.class);
    }

    @Override
    protected void setupToolchain(IConfiguration config) throws CoreException {
        // The base setup runs first. Toolchain info is stored only if that setup returns without
        // throwing.
        super.setupToolchain(config);
        IToolchainInstance toolchainInstance = fPgModel.getToolchainInstance();
        // The model must hold a toolchain instance before configurations are set up. If it does
        // not, Assert.isNotNull throws before anything is stored for the configuration.
        Assert.isNotNull(toolchainInstance);
        ToolchainInfoStore.putToolchainInfo(config, toolchainInstance);
    }

    @Override
    public void generateProjectContents(@NonNull IProject project, @NonNull Map<String, Object> model,
            @Nullable IProgressMonitor pMonitor) throws CoreException {
        super.generateProjectContents(project, model, pMonitor);
        // Runs only after base generation has returned; a CoreException thrown there skips the
        // logging.
        PluginUtils.logProjectInfo(project, false);
    }
}
