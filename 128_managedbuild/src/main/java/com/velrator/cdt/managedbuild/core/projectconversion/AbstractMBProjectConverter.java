package com.velrator.cdt.managedbuild.core.projectconversion;

import static com.velrator.cdt.managedbuild.core.internal.utils.RMBuildPluginUtils.PLUGIN_ID;
import static com.velrator.cdt.managedbuild.core.internal.utils.RMBuildPluginUtils.STATUS_OK;

import com.velrator.cdt.build.core.projectconverter.IProjectConverter;
import com.velrator.cdt.managedbuild.core.internal.utils.PgMbsUtilities;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.core.cdtvariables.IUserVarSupplier;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.core.settings.model.extension.CConfigurationData;
import org.eclipse.cdt.internal.core.envvar.EnvironmentVariableManager;
import org.eclipse.cdt.internal.core.envvar.UserDefinedEnvironmentSupplier;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.ui.wizards.CfgHolder;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.Nullable;

/**
 * An abstract class providing the basis for a project converter that uses Managed Build as the build system. This class
 * uses the {@link IManagedBuildProjectConverterModel} as the input to guide the conversion process. It is generic on
 * this model and the the {@link IMBOptionsData} which allows for subclasses to abstract away the specifics of what
 * type of project is being converted.
 *
 *
 * @param <T>
 *            The type of {@link IManagedBuildProjectConverterModel} to specify the project conversion model
 * @param <D>
 *            The type of {@link IMBOptionsData} used when converting project build settings.
 */
public abstract class AbstractMBProjectConverter<T extends IManagedBuildProjectConverterModel<D>, D extends IMBOptionsData>
		implements IProjectConverter {

	/**
	 * Set once in the constructor and read throughout the conversion; the converter is tied to one
	 * model.
	 */
	private T fModel;
	private String fProjectTypeId;

	/**
	 * Constructor for AbstractMBProjectConverter
	 *
	 * @param model
	 *            the {@link IManagedBuildProjectConverterModel} for guiding project conversion
	 * @param pTypeId
	 *            the project type ID for the Managed Build system
	 */
	public AbstractMBProjectConverter(T model, String pTypeId) {
		fModel = model;
		fProjectTypeId = pTypeId;
	}

	protected abstract IMBProjectConversionBuildSettingsCalculator<T, D> getBuildSettingsCalculator();

	@Override
	public final IStatus convert(IProgressMonitor monitor) throws CoreException {
		IProject project = fModel.getProject();
		SubMonitor subMonitor = SubMonitor.convert(monitor);
		Assert.isNotNull(subMonitor);
		try {
			// Each phase takes one unit of the parent monitor; the monitor is never sized, so the
			// units are taken from remaining work.
			updateProjectNatures(this.fModel, project, newChildMonitor(subMonitor, 1));

			convertProject(project, newChildMonitor(subMonitor, 1));

		} catch (CoreException e) {
			// Rethrown unchanged so subclasses and callers see the original status instead of a
			// wrapped one.
			throw e;
		} catch (Exception e) {
			// Any unchecked failure is wrapped so callers only have to handle CoreException.
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, "Error converting project", e)); //$NON-NLS-1$
		} finally {
			// Runs on success and on failure, so subclasses get a chance to react before the
			// exception leaves.
			handleFatalError(newChildMonitor(subMonitor, 1));
		}

		// Only reached when conversion succeeded, so old project files are never removed after a
		// failed conversion.
		cleanupOldProjectFiles(project, fModel, newChildMonitor(subMonitor, 1));

		// Called on the caller's monitor, not the SubMonitor; a null monitor is skipped.
		if (monitor != null) {
			monitor.done();
		}
		return STATUS_OK;
	}

	/**
	 * Converts the project based on properties initialized in the constructor.
	 *
	 * @param project
	 *            the project to operate on
	 * @param subMonitor
	 *            the monitor to use for progress
	 * @throws CoreException
	 */
	private void convertProject(IProject project, SubMonitor subMonitor) throws CoreException {
		// get the models
		Set<IMBConfigurationConversionModel<D>> configModels = fModel.getConfigurationModels();
		// get the project description
		ICProjectDescriptionManager mngr = CoreModel.getDefault().getProjectDescriptionManager();
		ICProjectDescription des = mngr.getProjectDescription(project);
		IProjectType projType = ManagedBuildManager.getProjectType(fProjectTypeId);

		if (projType != null && des != null) {
			// Captured before new configurations are added, so only the pre-existing ones are
			// removed later.
			ICConfigurationDescription[] configDes = des.getConfigurations();

			// Convert configurations
			IManagedProject newManagedProject = new ManagedProject(project, projType);

			// One unit per configuration model, though convertConfig does not report progress
			// against it.
			subMonitor.setWorkRemaining(configModels.size());
			// Get all base configs
			Map<String, IConfiguration> baseConfigs = getBaseConfigs(projType);
			for (IMBConfigurationConversionModel<D> configModel : configModels) {
				convertConfig(configModel, des, newManagedProject, project, baseConfigs);
			}

			// call subclass conversion
			doAdditionalProjectConversion(project, newManagedProject, this.fModel);

			if (configDes != null) {
				// Removal happens after all new configurations exist, so the description is never
				// left with zero configurations mid-conversion.
				removeOldConfigurations(des, configDes);
			}
			// Nothing is persisted until this point; a failure earlier leaves the stored project
			// description untouched.
			mngr.setProjectDescription(project, des);

			ManagedBuildManager.saveBuildInfo(project, true);

		} else {
			// Reached when the project type ID is unknown or the project has no CDT description.
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID,
					MessageFormat.format("Error converting project {0}", project.getName())));
		}
	}


	/**
	 * Default only completes its monitor; subclasses override to add or change project natures
	 * before configurations are built.
	 */
	protected void updateProjectNatures(T projectModel, IProject project, SubMonitor monitor) throws CoreException {
		monitor.done();
	}


	protected void doAdditionalProjectConversion(IProject project, IManagedProject newManagedProject, T pModel)
			throws CoreException {
		// by default do nothing
	}

	/**
	 * This method uses the passed in model to produce a new {@link IConfiguration} from the base {@link IConfiguration}
	 * described in this class as well.
	 *
	 * @param configModel
	 *            the model for the configuration
	 * @param des
	 *            the project description to work with
	 * @param mbProject
	 *            the {@link IManagedProject} for the project
	 * @param project
	 *            the project to convert
	 * @param baseConfigs
	 *            the configs to use as starters
	 * @throws CoreException
	 */
	private void convertConfig(IMBConfigurationConversionModel<D> configModel, ICProjectDescription des,
			IManagedProject mbProject, IProject project, Map<String, @Nullable IConfiguration> baseConfigs)
					throws CoreException {

		// Get the base configuration from the base ID.
		@Nullable
		IConfiguration newBaseConfig = baseConfigs.get(configModel.getNewBaseId());

		// The model must name a base configuration of the project type; an unknown ID aborts the
		// whole conversion.
		if (newBaseConfig == null) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID,
					MessageFormat.format("Error creating new configuration {0}", configModel.getNewBaseId())));
		}

		// The new configuration keeps the model's name
		String newName = configModel.getName();
		IConfiguration newConfig = createConfigFromBase(mbProject, des, newBaseConfig, newName);

		// Runs before any build settings are applied, so subclass setup can be overridden by the
		// calculated settings.
		doAdditionalConfigSetup(newConfig, configModel);

		IMBProjectConversionBuildSettingsCalculator<T, D> settingCalc = getBuildSettingsCalculator();

		// set the build settings on the new config
		try {
			// The first setting that cannot be applied aborts the conversion; earlier settings
			// stay applied to the new config.
			for (IPGBuildSetting<?> setting : settingCalc.getBuildSettingsForConfig(this.fModel, configModel)) {
				if (!PgMbsUtilities.setPgBuildSettingToConfig(newConfig, setting)) {
					throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID,
							MessageFormat.format("Failed to set option {0} on config {1}", setting.getBaseId(),
									newConfig.getId())));
				}
			}
		} catch (BuildException e) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, "Failed to set options", e));
		}

		// Looked up again by ID because environment data attaches to the CDT configuration
		// description, not the managed configuration.
		setEnvironment(configModel, des.getConfigurationById(newConfig.getId()));

		// convert any resource configurations
		for (IMBResourceConfigurationConversionModel<D> resConfig : configModel.getResourceConfigurations()) {
			convertResourceConfig(resConfig, project, newConfig);
		}

		// Overrides the default artifact name set in createConfigFromBase only when the model
		// supplies one.
		if (configModel.getBuildArtifactName() != null) {
			newConfig.setArtifactName(configModel.getBuildArtifactName());
		}

		setBuildSteps(newConfig, configModel);

		setDefaultBuilderOptions(newConfig);

		doAdditionlConfigConversion(newConfig, configModel);

		// The active configuration is matched by name, so two models with the same name would both
		// try to become active.
		if (this.fModel.getActiveConfigName() != null && configModel.getName().equals(this.fModel.getActiveConfigName())) {
			des.setActiveConfiguration(des.getConfigurationById(newConfig.getId()));
		}

		// Source entries are set last, after resource configurations were created for their paths.
		newConfig.setSourceEntries(configModel.getSourcePaths());
	}

	protected void setEnvironment(IMBConfigurationConversionModel<D> configModel,
			@Nullable ICConfigurationDescription des) {
		IConfigurationEnvironmentData envData = configModel.getEnvironmentData();
		// Configurations with no description or no environment data are left with their inherited
		// environment.
		if (des == null || envData == null) {
			return;
		}
		// Set the macros
		IUserVarSupplier userVarSupplier = CCorePlugin.getUserVarSupplier();
		for (ICdtVariable macro : envData.getMacros()) {
			userVarSupplier.createMacro(macro, des);
		}

		// Set the Environemnt Variables
		UserDefinedEnvironmentSupplier userEnvSupplier = EnvironmentVariableManager.fUserSupplier;
		userEnvSupplier.setVariables(envData.getEnvironmentVariables(), des);

		// Controls whether contributed environment variables are appended to, rather than replaced
		// by, the user-defined ones.
		userEnvSupplier.setAppendContributedEnvironment(envData.appendContributedEnvironment(), des);

	}

	/**
	 * Null steps from the model are passed through as they are.
	 */
	private void setBuildSteps(IConfiguration newConfig, IMBConfigurationConversionModel<D> configModel) {

		newConfig.setPostbuildStep(configModel.getPostbuildStep());

		newConfig.setPostannouncebuildStep(configModel.getPostannouncebuildStep());

		newConfig.setPrebuildStep(configModel.getPrebuildStep());

		newConfig.setPreannouncebuildStep(configModel.getPreannouncebuildStep());

	}

	private void setDefaultBuilderOptions(IConfiguration newConfig) throws CoreException {
		IBuilder builder = newConfig.getBuilder();
		if (builder != null) {
			// Every converted configuration gets parallel build enabled regardless of the old
			// project's setting.
			builder.setParallelBuildOn(true);
		}
	}

	/**
	 * @param resConfigModel
	 * @param project
	 * @param parent
	 * @throws CoreException
	 */
	private void convertResourceConfig(IMBResourceConfigurationConversionModel<D> resConfigModel, IProject project,
			IConfiguration parent) throws CoreException {

		// Reuses a resource configuration already inherited from the base configuration before
		// creating a new one.
		IResourceConfiguration resourceConfig = parent
				.getResourceConfiguration(resConfigModel.getPath().toPortableString());

		if (resourceConfig == null) {
			IFile file = project.getFile(resConfigModel.getPath());
			if (file == null) {
				throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID,
						MessageFormat.format("Unable to find file: {0}", resConfigModel.getPath().toPortableString())));
			}
			resourceConfig = parent.createResourceConfiguration(file);
		}
		// Covers the case where creation returns null as well as a null lookup.
		if (resourceConfig == null) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, "Failed to create resource config"));
		}

		// set excluded
		resourceConfig.setExclude(resConfigModel.isExcluded());

		// set options
		IMBProjectConversionBuildSettingsCalculator<T, D> settingCalc = getBuildSettingsCalculator();

		// set the build settings on the resource config
		try {
			for (IPGBuildSetting<?> setting : settingCalc.getBuildSettingsForConfig(this.fModel, resConfigModel)) {
				if (!PgMbsUtilities.setPgBuildSettingToConfig(resourceConfig, setting)) {
					throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID,
							MessageFormat.format("Failed to set option {0} on config {1}", setting.getBaseId(),
									resourceConfig.getId())));
				}
			}
		} catch (BuildException e) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, "Failed to set options", e));
		}
	}

	/**
	 * This method is available for any conversion that needs to be done before any other normal configuration
	 * conversion is performed.
	 *
	 * @param config
	 *            the new configuration
	 * @param configModel
	 *            the model for this configuration
	 */
	protected void doAdditionalConfigSetup(IConfiguration config, IMBConfigurationConversionModel<D> configModel)
			throws CoreException {
	}

	/**
	 * This method is available for any logic to be executed to perform any additional conversion required.
	 *
	 * @param config
	 *            the configuration to work with
	 * @param configModel
	 *            the model
	 */
	protected void doAdditionlConfigConversion(IConfiguration config, IMBConfigurationConversionModel<D> configModel)
			throws CoreException {
	}

	/**
	 * Called only after a successful conversion and save.
	 */
	protected abstract void cleanupOldProjectFiles(IProject project, T configMap, SubMonitor newChildMonitor);

	protected void removeOldConfigurations(ICProjectDescription des, ICConfigurationDescription[] configDes) {
		// Delete all old configurations
		for (ICConfigurationDescription description : configDes) {
			des.removeConfiguration(description);
		}
	}

	/**
	 * Creates the new configuration from the base provided
	 *
	 * @param mbProject
	 *            the {@link IManagedProject} for the new config
	 * @param projectDes
	 *            the new project description
	 * @param baseConfig
	 *            the configuration to use as the base for the new configuration
	 * @param newName
	 *            the new name for the configuration
	 * @return the new IConfiguration
	 * @throws CoreException
	 */
	private IConfiguration createConfigFromBase(IManagedProject mbProject, ICProjectDescription projectDes,
			IConfiguration baseConfig, String newName) throws CoreException {
		// A null suffix lets the build manager derive a fresh child ID from the base ID.
		String newId = ManagedBuildManager.calculateChildId(baseConfig.getId(), null);

		// Casts require the managed project and base configuration to be the internal
		// implementations.
		Configuration newConfig = new Configuration((ManagedProject) mbProject, (Configuration) baseConfig, newId,
				false, true);

		CConfigurationData data = newConfig.getConfigurationData();
		ICConfigurationDescription cfgDes = projectDes
				.createConfiguration("org.eclipse.cdt.managedbuilder.core.configurationDataProvider", data);
		newConfig.setConfigurationDescription(cfgDes);
		newConfig.exportArtifactInfo();

		newConfig.setName(newName);

		newConfig.setArtifactName(mbProject.getDefaultArtifactName());

		IBuilder bld = newConfig.getEditableBuilder();

		if (bld != null) {
			// Forces managed makefile generation on for every new configuration.
			bld.setManagedBuildOn(true);
		}

		return newConfig;
	}

	/**
	 * Provides the base configs for use in creating project configurations.
	 *
	 * @param projType
	 *            the project type
	 * @return A mapping of configuration IDs to configs
	 *
	 */
	private Map<String, IConfiguration> getBaseConfigs(IProjectType projType) {
		CfgHolder[] configurations = CfgHolder.cfgs2items(projType.getConfigurations());
		// Duplicates are dropped before building the map, so each base ID maps to one
		// configuration.
		configurations = CfgHolder.unique(configurations);
		configurations = CfgHolder.reorder(configurations);

		Map<String, IConfiguration> configMap = new HashMap<String, IConfiguration>();

		for (CfgHolder holder : configurations) {
			IConfiguration config = holder.getConfiguration();
			Assert.isNotNull(config);
			String id = config.getId();
			Assert.isNotNull(id);
			configMap.put(id, config);
		}

		return configMap;
	}

	/**
	 * Called from a finally block, so overrides must not assume conversion succeeded and should
	 * not throw.
	 */
	protected void handleFatalError(SubMonitor monitor) {
		monitor.done();
	}

	private SubMonitor newChildMonitor(SubMonitor monitor, int totalWork) {
		SubMonitor child = monitor.newChild(totalWork);
		Assert.isNotNull(child);
		return child;
	}

}
