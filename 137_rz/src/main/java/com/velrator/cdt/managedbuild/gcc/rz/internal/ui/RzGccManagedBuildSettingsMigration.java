/*
 * Migrates managed build settings for RZ projects through the inherited migration, supplying the
 * RZ project-generation model adapter factory. When it fills non-persistent model values, it also
 * checks the toolchain's target family and architecture options. For each one it records in the
 * model whether the option still uses the legacy GNU ARM Eclipse base id.
 */
package com.velrator.cdt.managedbuild.gcc.rz.internal.ui;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rz.projectgenerator.RzPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rz.projectgenerator.RzProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractManagedBuildSettingsMigration;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;

public class RzGccManagedBuildSettingsMigration extends AbstractManagedBuildSettingsMigration<RzProjectGenerationModel> {

	protected RzGccManagedBuildSettingsMigration(@NonNull IProject project) {
		super(project, RzProjectGenerationModel.class);

		// Initialization starts only after the superclass constructor has received the project and
		// model class.
		init();
	}

	@Override
	protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RzProjectGenerationModel> getPGAdapterFactory() {
		// The raw-type cast adapts the new factory to the generic return type.
		return (IManagedBuildProjectGenerationModelAdapterFactory) new RzPGModelAdapterFactory();
	}

	@Override
	protected void setNonPersitentModelValues(@NonNull IConfiguration config,
			@NonNull RzProjectGenerationModel pgModel) {
		// The base values are set first, and the two legacy flags are added on top of them.
		super.setNonPersitentModelValues(config, pgModel);

		IToolChain toolchain = config.getToolChain();
		// Both base ids are read below without null checks, so both options must exist in the
		// toolchain.
		IOption family = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.family"); //$NON-NLS-1$
		IOption architecture = toolchain
				.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.architecture"); //$NON-NLS-1$

		// Detect old family and architecture
		if (family.getBaseId().equals("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.family")) //$NON-NLS-1$
		{
			// The flag is true only when the family's base id equals the legacy id exactly.
			pgModel.setOldFamilyUsed(true);
		} else {
			pgModel.setOldFamilyUsed(false);
		}

		if (architecture.getBaseId().equals("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.architecture")) //$NON-NLS-1$
		{
			// The same exact-match rule applies to the architecture option.
			pgModel.setOldArchitectureUsed(true);
		} else {
			pgModel.setOldArchitectureUsed(false);
		}
	}

}
