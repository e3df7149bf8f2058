/*
 * Migrates an RX GCC project's managed build settings to a new device by plugging RX types into
 * the shared migration base class. It supplies the RX project generation model class and an RX
 * adapter factory. It also gives the ids of the build options that hold the device name.
 */
package com.velrator.cdt.managedbuild.gcc.rx.internal.ui;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RXPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RXProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractManagedBuildSettingsMigration;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;

public class RxGccManagedBuildSettingsMigration extends AbstractManagedBuildSettingsMigration<RXProjectGenerationModel> {

    protected RxGccManagedBuildSettingsMigration(@NonNull IProject project) {
        super(project, RXProjectGenerationModel.class);
        // init is called only after super has received the project and the model class.
        init();
    }

    @Override
    protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RXProjectGenerationModel> getPGAdapterFactory() {
        // The double cast through a wildcard type lets the RX factory be returned as the RX-typed
        // interface. The cast is unchecked, so the factory must produce adapters for
        // RXProjectGenerationModel.
        return (IManagedBuildProjectGenerationModelAdapterFactory<RXProjectGenerationModel>)(IManagedBuildProjectGenerationModelAdapterFactory<?>)new RXPGModelAdapterFactory();
    }

    @Override
    protected @NonNull Set<@NonNull String> getDeviceNameOptionIds() {
        // Each call builds a new set holding two option ids: the short device name and the device
        // command.
        @NonNull Set<@NonNull String> toReturn = new HashSet<>();
        toReturn.add("com.velrator.cdt.managedbuild.gcc.core.option.deviceShortName"); //$NON-NLS-1$
        toReturn.add("com.velrator.cdt.managedbuild.gcc.core.option.deviceCommand"); //$NON-NLS-1$

        return toReturn;
    }
}
