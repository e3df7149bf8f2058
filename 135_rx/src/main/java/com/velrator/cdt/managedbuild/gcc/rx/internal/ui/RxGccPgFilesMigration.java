/*
 * Handles the .pg_* file part of a device migration for RX GCC projects. It binds the generic file
 * migration base to the RX project generation model and its adapter factory. Unlike the build
 * settings migration, its constructor calls no init step.
 */
package com.velrator.cdt.managedbuild.gcc.rx.internal.ui;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RXPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RXProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractPGFileMigration;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Handles possible migrations for .pg_* files related with RX GCC projects.
 */
public class RxGccPgFilesMigration extends AbstractPGFileMigration<RXProjectGenerationModel> {
    /**
     * Constructor
     * @param project project that is being migrated
     */
    protected RxGccPgFilesMigration(@NonNull IProject project) {
        super(project, RXProjectGenerationModel.class);
    }

    @Override
    protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RXProjectGenerationModel> getPGAdapterFactory() {
        // This uses the same unchecked wildcard cast as the settings migration, and each call
        // creates a new factory.
        return (IManagedBuildProjectGenerationModelAdapterFactory<RXProjectGenerationModel>)(IManagedBuildProjectGenerationModelAdapterFactory<?>)new RXPGModelAdapterFactory();
    }
}
