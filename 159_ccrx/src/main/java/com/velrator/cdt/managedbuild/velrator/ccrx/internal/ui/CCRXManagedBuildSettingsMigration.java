/*
 * Adapts the shared device migration of managed build settings to CC-RX. It supplies the model
 * adapter factory and adds library and RTOS state to each loaded project generation model. It adds
 * two checks: a warning when the device's computed instruction set does not match the configured
 * architecture option, and a fatal error when the model has no toolchain instance.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.internal.ui;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.devicedb.DdbPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXPgToolAttributes;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.ui.common.Messages;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractManagedBuildSettingsMigration;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

public class CCRXManagedBuildSettingsMigration extends AbstractManagedBuildSettingsMigration<CCRXProjectGenerationModel> {

	protected CCRXManagedBuildSettingsMigration(@NonNull IProject project) {
		super(project, CCRXProjectGenerationModel.class);
		init();
	}

	@Override
	protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<CCRXProjectGenerationModel> getPGAdapterFactory() {
		return new CCRXPGModelAdapterFactory();
	}

	@Override
	protected @Nullable CCRXProjectGenerationModel getPgModel(@NonNull IConfiguration config,
			boolean loadDefaultIfMissing) {
		// Same enrichment as in the toolchain-version migration. The library flag comes from this
		// configuration and RTOS handling uses the project. A null model is returned as is.
		CCRXProjectGenerationModel model = super.getPgModel(config, loadDefaultIfMissing);
		if (model != null) {
			model.setLibProject(CCRXApplicationCalculatorUtilities.isLibProject(config));
			CCRXUtilities.handleRtosConfig(fProject, model);
		}
		return model;
	}

	/**
	 * Overrides the checkDeviceSupported to check whether the device is supported
	 * or not
	 */
	@Override
	protected RefactoringStatus checkDeviceSupported(IConfiguration config, IPGDevice device) {
		RefactoringStatus status = new RefactoringStatus();
		// Only device-database devices are checked. Any other device, or a null configuration,
		// yields an empty OK status.
		if (config != null && device instanceof DdbPGDevice) {
			DdbPGDevice ddbDevice = (DdbPGDevice) device;
			try {
				IOption optionRXArchitecture = VelratorToolUtilities.getOptionById(config,
						"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.rxArchitecture"); //$NON-NLS-1$
				CCRXPgToolAttributes toolAttributes = CCRXUtilities
						.getToolAttributes(ddbDevice.getDeviceConfiguration());
				// The ISA value computed from the device's CPU must end with the option's string
				// value. For example, a computed "isa-A" with option "A" passes, while option "B"
				// adds a warning prefixed with the configuration name. A missing option or missing
				// tool attributes skips the check.
				if (optionRXArchitecture != null && toolAttributes != null
						&& !CCRXApplicationCalculatorUtilities
								.calculateIsaValueFromCpu(ddbDevice.getDeviceConfiguration(), toolAttributes)
								.endsWith(optionRXArchitecture.getStringValue())) {
					status.addWarning(config.getName() + ": " //$NON-NLS-1$
							+ Messages.DeviceMigrationRefactoring_Error_IncompatibleToolchain);
				}
			} catch (BuildException e) {
				// A failure reading the option is logged with an empty message, and the status is
				// returned without a warning.
				CCRXMBUIPluginUtils.logException("", e); //$NON-NLS-1$
			}
		}
		return status;
	}

	/**
	 * Overrides this API to set the fatal error if the PG Model has no toolchain instance.
	 */
	@Override
	protected RefactoringStatus checkPgModelAvailable(@NonNull IConfiguration config) {
		RefactoringStatus status = super.checkPgModelAvailable(config);
		// Defaults are allowed here, so a model missing from the project is still checked. A
		// missing toolchain instance is added as a fatal error on top of whatever the base check
		// reported.
		CCRXProjectGenerationModel model = getPgModel(config, true);

		if ((model != null) && (model.getToolchainInstance() == null)) {
			status.addFatalError(Messages.deviceMigrationToolchainIsNotYetIntegrated);
		}
		return status;
	}
}
