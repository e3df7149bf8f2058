/*
 * Combines the project-setting migration base with the device migration interface for
 * managed-build projects, passing the project and model class to the base.
 */
package com.velrator.cdt.managedbuild.ui.devicemigration;

import com.velrator.cdt.core.ui.devicemigration.IDeviceMigration;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectsettingmigration.AbstractMBProjectSettingMigration;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;

public abstract class AbstractMBDeviceMigration<T extends IManagedBuildProjectGenerationModel>
		extends AbstractMBProjectSettingMigration<T> implements IDeviceMigration {

	public AbstractMBDeviceMigration(@NonNull IProject project, @NonNull Class<T> pgModelClass) {
		super(project, pgModelClass);
	}

}
