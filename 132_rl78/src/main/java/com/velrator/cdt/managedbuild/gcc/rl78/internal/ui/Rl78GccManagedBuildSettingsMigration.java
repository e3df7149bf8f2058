/*
 * Migrates a project's RL78 GCC managed build settings during a device change. It binds the
 * generic settings migration to the RL78 project generation model class and to its adapter
 * factory.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.internal.ui;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator.RL78PGModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator.RL78ProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractManagedBuildSettingsMigration;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;

@SuppressWarnings("restriction")
public class Rl78GccManagedBuildSettingsMigration extends AbstractManagedBuildSettingsMigration<RL78ProjectGenerationModel> {


    /**
     * コンストラクター。
     *
     * @param project 移行対象のプロジェクト。
     */
    protected Rl78GccManagedBuildSettingsMigration(@NonNull final IProject project) {
        super(project, RL78ProjectGenerationModel.class);
        // init runs only after the base constructor has been given the project and the model
        // class.
        init();
    }

    @SuppressWarnings({ "null", "unchecked", "rawtypes" })
    @Override
    protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RL78ProjectGenerationModel> getPGAdapterFactory() {
        // A new factory is created on each call, and the raw cast fits it to the generic type the
        // base class expects.
        return (IManagedBuildProjectGenerationModelAdapterFactory) new RL78PGModelAdapterFactory();
    }

}
