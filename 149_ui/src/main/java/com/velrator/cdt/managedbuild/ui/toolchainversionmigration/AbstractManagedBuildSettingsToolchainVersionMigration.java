/*
 * Builds a refactoring change that moves each managed build configuration of a project to a
 * toolchain instance, which is passed under the "toolchain" attribute. init() must run first. It
 * takes a writable project description, collects the configurations that map to managed build
 * configurations, and caches a project generator model for each one; a cached model may be null.
 * checkFinalConditions warns about configurations that have no cached model and tries to fill the
 * cache with a default model. createChange then sets the toolchain on each model, gets the build
 * settings from the calculator, and adds one change per configuration to a composite change built
 * on the same project description. A missing or wrongly typed attribute gives a fatal status in
 * checkFinalConditions and an exception in createChange.
 */
package com.velrator.cdt.managedbuild.ui.toolchainversionmigration;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.DeviceMigrationMessages;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.change.MBProjectDeviceMigrationChange;
import com.velrator.cdt.managedbuild.ui.internal.toolchainversionmigration.change.BuildConfigToolchainVersionMigrationChange;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

/**
 * Used to perform the migration of the managed build setting (PG build settings)
 * @param <T> The class of the pg model
 */
public abstract class AbstractManagedBuildSettingsToolchainVersionMigration<T extends IManagedBuildProjectGenerationModel>//
    extends AbstractMBToolchainVersionMigration<T> {

    /**
     * Filled by init(); createChange and checkFinalConditions read its length, so they require
     * init() to have run.
     */
    private IConfiguration[] configurations;
    /**
     * Models cached per configuration; a null value marks a configuration whose model could not be
     * loaded without defaults, and checkPgModelAvailable replaces it with a default model when one
     * exists.
     */
    private Map<@NonNull IConfiguration, @Nullable T> pgModels;
    /**
     * Writable description, since init passes true, and it is handed to the composite change
     * created in createChange.
     */
    private ICProjectDescription projectDescription;

    protected AbstractManagedBuildSettingsToolchainVersionMigration(@NonNull IProject project, @NonNull Class<T> pgModelClass) {
        super(project, pgModelClass);
    }

    protected void init() {
        // Models are loaded with false, so missing models stay null here and are reported later by
        // checkPgModelAvailable; configurations without a managed build counterpart are skipped,
        // and with no description both the array and the map end up empty.
        this.projectDescription = CCorePlugin.getDefault().getProjectDescription(this.fProject, true);

        List<IConfiguration> configs = new ArrayList<>();
        this.pgModels = new HashMap<>();

        if (this.projectDescription != null) {
            for (ICConfigurationDescription cfgDes : this.projectDescription.getConfigurations()) {
                IConfiguration config = ManagedBuildManager.getConfigurationForDescription(cfgDes);

                if (config != null) {
                    configs.add(config);

                    pgModels.put(config, this.getPgModel(config, false));
                }
            }
        }

        this.configurations = configs.toArray(new IConfiguration[0]);
    }

    @Override
    public Change createChange(Map<String, Object> attributes, IProgressMonitor monitor) throws CoreException, OperationCanceledException {
        // One progress unit per configuration; only configurations that get a change consume their
        // unit through newChild(1).
        SubMonitor sudMonitor = SubMonitor.convert(monitor, this.configurations.length);
        CompositeChange compositeChange = new MBProjectDeviceMigrationChange(this.fProject, this.projectDescription);

        final Object toolchainObj = attributes.get("toolchain"); //$NON-NLS-1$
        if (toolchainObj instanceof IToolchainInstance) {
            final IToolchainInstance toolchainInstance = (IToolchainInstance) toolchainObj;
            for (IConfiguration config : this.configurations) {
                @Nullable
                T model = pgModels.get(config);
                @Nullable
                IProjectGenerationBuildSettingsCalculator<T> calc = null;

                // When the cache still holds null, a default model is tried again; if the model
                // stays null or no calculator is found, the configuration is left out of the
                // composite change.
                if (model == null && config != null) {
                    model = this.getPgModel(config, true);
                }

                if (model != null) {
                    // The toolchain instance is set before the calculator is requested and the
                    // settings are computed, so both are obtained for a model that already carries
                    // the target toolchain.
                    model.setToolchainInstance(toolchainInstance);

                    calc = getPGAdapterFactory().getBuildSettingsCalculator(model);
                }

                if (calc != null && model != null) {
                    IPGBuildSetting<?>[] settings = this.getSettingsForConfig(calc, config, model);
                    Assert.isNotNull(config);
                    // getToolchainVersionChange returns null when the version is unchanged, and
                    // that null is passed to the change factory as is.
                    compositeChange.add(BuildConfigToolchainVersionMigrationChange.create(config, settings, this.getToolchainVersionChange(config, toolchainInstance),
                        sudMonitor.newChild(1)));
                }
            }

            return compositeChange;
        } else {
            // Thrown when the attribute is missing or of another type, so no partial change is
            // returned.
            throw new CoreException(
                new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.ui", "Internal error: Invalid toolchain")); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Returns the settings for the specified configuration
     * @param settingsCalculator The build settings calculator
     * @param config The configuration
     * @param model The project generator model for the configuration
     * @return Returns the build settings for the specified configuration
     */
    protected IPGBuildSetting<?> @NonNull [] getSettingsForConfig(//
        @NonNull final IProjectGenerationBuildSettingsCalculator<T> settingsCalculator, IConfiguration config, @NonNull T model) {
        // Builds a mapping from the configuration's base id and name, with null as the third
        // argument, and asks the calculator for the settings of that mapping; a null base id fails
        // the assertion.
        final String baseId = config.getBaseId();
        Assert.isNotNull(baseId);

        IBuildConfigurationMapping buildConfiguration = new MBSBuildConfigMapping(baseId, config.getName(), null);

        return settingsCalculator.getBuildSettingsForConfig(model, buildConfiguration);
    }

    @Override
    public RefactoringStatus checkInitialConditions(IProgressMonitor monitor) throws CoreException, OperationCanceledException {
        // No initial checks are made; the returned status is always OK.
        return new RefactoringStatus();
    }

    @Override
    public RefactoringStatus checkFinalConditions(Map<String, Object> attributes, IProgressMonitor monitor) throws CoreException, OperationCanceledException {
        SubMonitor sudMonitor = SubMonitor.convert(monitor, this.configurations.length);
        RefactoringStatus status = new RefactoringStatus();
        final Object toolchainObj = attributes.get("toolchain"); //$NON-NLS-1$

        if (toolchainObj instanceof IToolchainInstance) {
            for (IConfiguration config : this.configurations) {
                // Consumes one unit before each configuration; split also throws
                // OperationCanceledException if the monitor has been cancelled.
                sudMonitor.split(1);

                Assert.isNotNull(config);

                // Merging keeps the highest severity from both checks; a missing model adds only
                // warnings, never an error.
                status.merge(this.checkToolchainVersionSupported(config, (IToolchainInstance) toolchainObj));
                status.merge(this.checkPgModelAvailable(config));
            }
        } else {
            // An invalid attribute yields a fatal error status here instead of the exception that
            // createChange throws.
            status.addFatalError("Internal error: Invalid toolchain");
        }

        return status;
    }

    protected RefactoringStatus checkPgModelAvailable(@NonNull IConfiguration config) {
        RefactoringStatus status = new RefactoringStatus();
        // Only a null cache entry triggers loading; a default model that is found is stored so
        // that createChange reuses it, and either way a warning naming the configuration is
        // returned.
        if (pgModels.get(config) == null) {
            final T defaultModel = this.getPgModel(config, true);

            if (defaultModel != null) {
                pgModels.put(config, defaultModel);

                status.addWarning(MessageFormat.format(DeviceMigrationMessages.AbstractManagedBuildSettingsMigration_UnableToLoadPGModel_HasDefaults, config.getName()));
            } else {
                status.addWarning(MessageFormat.format(DeviceMigrationMessages.AbstractManagedBuildSettingsMigration_UnableToLoadPGModel_NoDefaults, config.getName()));
            }
        }

        return status;
    }

    /**
     * Hook for subclasses; this default accepts every toolchain by returning an OK status.
     */
    protected RefactoringStatus checkToolchainVersionSupported(IConfiguration config, IToolchainInstance toolchainInstance) {
        return new RefactoringStatus();
    }

    /**
     * Returns the project generator model for the specified configuration
     * @param config The configuration
     * @param loadDefaultIfMissing If true, load defaults if pg model does not exist
     * @return Returns the project generator model for the specified configuration
     */
    protected @Nullable T getPgModel(@NonNull IConfiguration config, boolean loadDefaultIfMissing) {
        // Loads the model through the inherited getPgModel(boolean), then applies the
        // configuration's non-persistent values, which include the device from getDevice; a null
        // model is returned unchanged.
        @Nullable
        final T pgModel = this.getPgModel(loadDefaultIfMissing);

        if (pgModel != null) {
            this.setNonPersitentModelValues(config, pgModel);
        }

        return pgModel;
    }

    /**
     * Returns the ToolchainVersionChange to use for the specified configuration
     * @param config The configuration
     * @param toolchainInstance The toolchain instance to migrate to
     * @return Returns the ToolchainVersionChange to use for the specified configuration. Returns null if the
     * toolchain version does not change
     */
    protected ToolchainVersionChange getToolchainVersionChange(@NonNull IConfiguration config, @NonNull IToolchainInstance toolchainInstance) {
        // Returns the change only when isToolchainVersionDifferent reports a difference, otherwise
        // null.
        ToolchainVersionChange toolchainVersionChange = new ToolchainVersionChange(config, toolchainInstance);
        return toolchainVersionChange.isToolchainVersionDifferent() ? toolchainVersionChange : null;
    }
}
