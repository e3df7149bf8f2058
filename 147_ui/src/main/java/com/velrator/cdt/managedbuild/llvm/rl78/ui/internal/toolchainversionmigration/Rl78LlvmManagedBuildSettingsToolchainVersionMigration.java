/*
 * Migrates an RL78 LLVM project's managed-build settings when the toolchain version changes. It
 * relies on the generic base migration, supplying the RL78 project-generation model, its adapter
 * factory and the XMI toolchain ID LLVM_RL78. After the base values are applied, it sets the
 * toolchain's cpu.far option to false in the configuration.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ui.internal.toolchainversionmigration;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmProjectGenerationModel;
import com.velrator.cdt.managedbuild.llvm.rl78.ui.internal.RL78LlvmUIPluginUtils;
import com.velrator.cdt.managedbuild.ui.toolchainversionmigration.AbstractManagedBuildSettingsToolchainVersionMigration;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;

public class Rl78LlvmManagedBuildSettingsToolchainVersionMigration
        extends AbstractManagedBuildSettingsToolchainVersionMigration<RL78LlvmProjectGenerationModel> {
    protected Rl78LlvmManagedBuildSettingsToolchainVersionMigration(@NonNull IProject project) {
        super(project, RL78LlvmProjectGenerationModel.class);
        init();
    }

    @Override
    protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RL78LlvmProjectGenerationModel> getPGAdapterFactory() {
        return (IManagedBuildProjectGenerationModelAdapterFactory) new RL78LlvmPGModelAdapterFactory();
    }

    @Override
    protected String getXmiToolchainId() {
        return "LLVM_RL78";
    }

    @Override
    protected void setNonPersitentModelValues(@NonNull IConfiguration config,
            @NonNull RL78LlvmProjectGenerationModel pgModel) {
        // The base values are applied first, so the false written below is the last value this
        // method sets for cpu.far.
        super.setNonPersitentModelValues(config, pgModel);
        IToolChain toolchain = config.getToolChain();
        IOption farRom = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.rl78.option.cpu.far");

        try {
            // Written no matter which device is used or what the option held before; a
            // BuildException is logged and the migration carries on.
            config.setOption(toolchain, farRom, false);
        } catch (BuildException e) {
            RL78LlvmUIPluginUtils.logException("Unable to find option", e);
        }
    }
}
