/*
 * Turns a chosen device and optional board into a composite change that rewrites the managed-build
 * settings of every configuration. init loads the writable project description, collects the
 * managed-build configurations and caches a project-generation model for each, possibly null.
 * checkFinalConditions validates each configuration and fills missing models with defaults where
 * possible. createChange gives each model the new device and board, asks the adapter factory's
 * calculator for the resulting build settings, and adds one per-configuration change. init must
 * run before the other methods, which read its fields.
 */
package com.velrator.cdt.managedbuild.ui.devicemigration;

import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.DeviceMigrationMessages;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.change.BuildConfigDeviceMigrationChange;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.change.MBProjectDeviceMigrationChange;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

public abstract class AbstractManagedBuildSettingsMigration<T extends IManagedBuildProjectGenerationModel>
		extends AbstractMBDeviceMigration<T> {

	/**
	 * Filled by init; empty if the project has no description.
	 */
	private IConfiguration[] fConfigs;

	/**
	 * Null values mark configurations whose model could not be loaded during init;
	 * checkPgModelAvailable may replace them with defaults.
	 */
	private Map<@NonNull IConfiguration, @Nullable T> fPgModels;

	private ICProjectDescription fProjDesc;

	protected AbstractManagedBuildSettingsMigration(@NonNull IProject project, @NonNull Class<T> pgModelClass) {
		super(project, pgModelClass);
	}

	protected void init() {
		// Requested writable (second argument true), since this description is handed to the
		// project change created in createChange.
		fProjDesc = CCorePlugin.getDefault().getProjectDescription(fProject, true);

		List<IConfiguration> configs = new ArrayList<>();
		fPgModels = new HashMap<>();

		if (fProjDesc != null) {
			ICConfigurationDescription[] configDeis = fProjDesc.getConfigurations();
			for (ICConfigurationDescription cfgDes : configDeis) {
				IConfiguration config = ManagedBuildManager.getConfigurationForDescription(cfgDes);
				if (config != null) {
					configs.add(ManagedBuildManager.getConfigurationForDescription(cfgDes));
					// Loads without defaults here so that a missing model stays null and
					// checkFinalConditions can warn about it.
					fPgModels.put(config, getPgModel(config, false));
				}
			}
		}
		fConfigs = configs.toArray(new IConfiguration[0]);
	}

	@Override
	public Change createChange(Map<String, Object> attributes, IProgressMonitor monitor)
			throws CoreException, OperationCanceledException {
		// One progress tick per configuration, each consumed by one per-configuration change.
		SubMonitor pm = SubMonitor.convert(monitor, fConfigs.length);
		CompositeChange compChange = new MBProjectDeviceMigrationChange(fProject, fProjDesc);

		// Get Device Settings
		Object deviceObj = attributes.get("device"); //$NON-NLS-1$
		// The device attribute is required and must be an IPGDevice; the board attribute may be
		// absent, giving a null board.
		if (!(deviceObj instanceof IPGDevice)) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.ui", "Internal error: Invalid device")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Object boardObj = attributes.get("board"); //$NON-NLS-1$
		if ((boardObj != null) && !(boardObj instanceof IBoard)) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.ui", "Internal error: Invalid board")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		IPGDevice device = (IPGDevice) deviceObj;
		IBoard board = (IBoard) boardObj;

		for (IConfiguration config : fConfigs) {
			@Nullable T model = fPgModels.get(config);
			IProjectGenerationBuildSettingsCalculator<T> calc = null;

			// A model still missing after checkFinalConditions is loaded with defaults here as a
			// last attempt.
			if ((model == null) && (config != null)) {
				model = getPgModel(config, true);
			}

			if (model != null) {
				// Set the device and board from the migration dialog
				model.setDevice(device);
				model.setBoard(board);

				calc = getPGAdapterFactory().getBuildSettingsCalculator(model);
			}

			// Configurations with neither a model nor a calculator are skipped and get no
			// per-configuration change.
			if (calc != null && model != null) {
				IPGBuildSetting[] settings = getSettingsForConfig(calc, config, model);
				compChange.add(BuildConfigDeviceMigrationChange.create(config, settings, getDeviceNameOptionIds(),
						device, board, pm.newChild(1)));
			}
		}

		// Completes the caller's monitor rather than the SubMonitor wrapping it.
		monitor.done();
		return compChange;
	}

	/**
	 * Maps the configuration by base id and name and asks the calculator for its settings; a null
	 * base id fails the assertion.
	 */
	protected IPGBuildSetting<?> @NonNull [] getSettingsForConfig(
			@NonNull IProjectGenerationBuildSettingsCalculator<T> settingsCalculator, IConfiguration config,
			@NonNull T model) {
		String baseId = config.getBaseId();
		Assert.isNotNull(baseId);
		IBuildConfigurationMapping mapping = new MBSBuildConfigMapping(baseId, config.getName(), null);
		return settingsCalculator.getBuildSettingsForConfig(model, mapping);
	}

	@Override
	public RefactoringStatus checkInitialConditions(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		// No initial checks; always returns an empty status.
		return new RefactoringStatus();
	}


	@Override
	public RefactoringStatus checkFinalConditions(Map<String, Object> attributes, IProgressMonitor pm)
			throws CoreException, OperationCanceledException {
		SubMonitor monitor = SubMonitor.convert(pm, fConfigs.length);
		RefactoringStatus status = new RefactoringStatus();

		// Get Device Settings
		Object deviceObj = attributes.get("device"); //$NON-NLS-1$
		// A missing or wrong-typed device yields one fatal error and skips the per-configuration
		// checks.
		if (deviceObj instanceof IPGDevice) {
			// Get our build configurations
			for (IConfiguration config : fConfigs) {
				Assert.isNotNull(config);

				status.merge(checkDeviceSupported(config, (IPGDevice) deviceObj));
				status.merge(checkPgModelAvailable(config));
			}
		} else {
			status.addFatalError("Internal error: Invalid device");
		}

		monitor.done();

		return status;
	}

	/**
	 * Besides checking, stores any default model it loads in the cache, so createChange reuses it.
	 * Either outcome only adds a warning, not an error.
	 */
	protected RefactoringStatus checkPgModelAvailable(@NonNull IConfiguration config) {
		RefactoringStatus status = new RefactoringStatus();
		if (fPgModels.get(config) == null) {
			@Nullable T defaultModel = getPgModel(config, true);
			if (defaultModel != null) {
				fPgModels.put(config, defaultModel);
				status.addWarning(
						MessageFormat.format(DeviceMigrationMessages.AbstractManagedBuildSettingsMigration_UnableToLoadPGModel_HasDefaults, config.getName()));
			} else {
				status.addWarning(MessageFormat
						.format(DeviceMigrationMessages.AbstractManagedBuildSettingsMigration_UnableToLoadPGModel_NoDefaults, config.getName()));
			}
		}
		return status;
	}

	/**
	 * Default accepts every device; subclasses override to report unsupported ones.
	 */
	protected RefactoringStatus checkDeviceSupported(IConfiguration config, IPGDevice device) {
		return new RefactoringStatus();
	}

	/**
	 * Delegates to the single-argument overload, then applies setNonPersitentModelValues for this
	 * configuration to any model returned.
	 */
	protected @Nullable T getPgModel(@NonNull IConfiguration config, boolean loadDefaultIfMissing) {
		@Nullable T pgModel = getPgModel(loadDefaultIfMissing);
		if (pgModel != null) {
			setNonPersitentModelValues(config, pgModel);
		}
		return pgModel;
	}

	/**
	 * Default returns a new empty set; subclasses override to name device option ids for the
	 * per-configuration change.
	 */
	protected @NonNull Set<@NonNull String> getDeviceNameOptionIds() {
		return new HashSet<>();
	}
}
