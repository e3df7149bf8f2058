/*
 * Migrates an RL78 LLVM project's managed-build settings to a newly chosen device. It relies on
 * the generic migration in its base class, supplying the RL78 project-generation model class and a
 * new RL78 adapter factory. After the base class sets its non-persistent model values, it copies
 * the device's disableMda builder option into the toolchain option whose superclass ID ends in
 * isG15.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ui.internal;

import com.velrator.cdt.build.core.internal.utils.TargetXmiHelper;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractManagedBuildSettingsMigration;

import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;

import projgen.BuilderOptions;

public class Rl78LlvmManagedBuildSettingsMigration
        extends AbstractManagedBuildSettingsMigration<RL78LlvmProjectGenerationModel> {
    protected Rl78LlvmManagedBuildSettingsMigration(@NonNull IProject project) {
        super(project, RL78LlvmProjectGenerationModel.class);
        init();
    }

    @Override
    protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RL78LlvmProjectGenerationModel> getPGAdapterFactory() {
        return (IManagedBuildProjectGenerationModelAdapterFactory) new RL78LlvmPGModelAdapterFactory();
    }

    @Override
    protected void setNonPersitentModelValues(@NonNull IConfiguration config,
            @NonNull RL78LlvmProjectGenerationModel pgModel) {
        super.setNonPersitentModelValues(config, pgModel);
        // When the model has no device, the isG15 option is not touched.
        IPGDevice device = pgModel.getDevice();
        if (device != null) {
            // The builder options come from the device's XMI description and are keyed by option
            // name.
            Map<String, BuilderOptions> builderMapOptions = TargetXmiHelper
                    .getBuilderOptionsMapForDevice(((XmiPGDevice) device).getXmiDevice());
            BuilderOptions disableMdaOption = builderMapOptions.get("disableMda");
            IToolChain toolchain = config.getToolChain();
            IOption isG15Option = toolchain
                    .getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.rl78.option.isG15");

            // The option is written only when the device defines disableMda. Its string goes
            // through Boolean.parseBoolean, so "true" in any letter case gives true, and any other
            // text, or null, gives false.
            if (disableMdaOption != null) {
                try {
                    config.setOption(toolchain, isG15Option, Boolean.parseBoolean(disableMdaOption.getValue()));
                } catch (BuildException e) {
                    // A BuildException is logged and not rethrown, so the migration carries on.
                    RL78LlvmUIPluginUtils.logException("Unable to find option", e);
                }
            }
        }
    }
}
