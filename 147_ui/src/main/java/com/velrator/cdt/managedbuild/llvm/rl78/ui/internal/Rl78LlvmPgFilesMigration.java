/*
 * Adapts the generic project-generation file migration to RL78 LLVM by binding it to
 * RL78LlvmProjectGenerationModel and to the RL78 adapter factory. Unlike the two settings
 * migrations, its constructor does not call init.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ui.internal;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractPGFileMigration;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;

public class Rl78LlvmPgFilesMigration extends AbstractPGFileMigration<RL78LlvmProjectGenerationModel> {
    protected Rl78LlvmPgFilesMigration(@NonNull IProject project) {
        super(project, RL78LlvmProjectGenerationModel.class);
    }

    @Override
    protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RL78LlvmProjectGenerationModel> getPGAdapterFactory() {
        // Returns a new factory on every call; the raw cast lets the RL78 factory satisfy the
        // generic return type.
        return (IManagedBuildProjectGenerationModelAdapterFactory) new RL78LlvmPGModelAdapterFactory();
    }
}
