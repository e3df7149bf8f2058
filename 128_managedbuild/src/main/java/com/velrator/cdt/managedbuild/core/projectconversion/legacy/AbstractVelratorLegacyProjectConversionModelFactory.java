package com.velrator.cdt.managedbuild.core.projectconversion.legacy;

import com.velrator.cdt.managedbuild.core.internal.projectconversion.ConfigEnvironmentData;
import com.velrator.cdt.managedbuild.core.internal.utils.RMBuildPluginUtils;
import com.velrator.cdt.managedbuild.core.projectconversion.IConfigurationEnvironmentData;
import com.velrator.cdt.managedbuild.core.projectconversion.IConversionModelFactory;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBOptionsData;

import java.text.MessageFormat;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.core.cdtvariables.IUserVarSupplier;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.internal.core.envvar.EnvironmentVariableManager;
import org.eclipse.cdt.internal.core.envvar.UserDefinedEnvironmentSupplier;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Builds a legacy conversion model from a project's managed build configurations and its legacy
 * project info.
 */
public abstract class AbstractVelratorLegacyProjectConversionModelFactory<M extends AbstractVelratorLegacyProjectConversionModel<D>, D extends IMBOptionsData>
		implements IConversionModelFactory<M, D> {
	/**
	 * Must match KPITCNATURE in AbstractVelratorLegacyProjectConverter, which removes this nature
	 * after conversion.
	 */
	private final static String NATURE_KPITC = "com.velrator.cdt.core.kpitcnature"; //$NON-NLS-1$

	/*
	 * (non-Javadoc)
	 *
	 * @see com.velrator.cdt.managedbuild.core.projectconversion.
	 * IConversionModelFactory#isApplicable(org.eclipse.core.resources.IProject)
	 */
	@Override
	public boolean isApplicable(IProject conversionTarget) {
		try {
			// Three gates: the legacy nature, an .info file, and readable info that the subclass
			// accepts.
			if (conversionTarget.hasNature(NATURE_KPITC)) {
				if (LegacyE2StudioProjectInfo.containsProjectInfo(conversionTarget)) {

					LegacyE2StudioProjectInfo info = LegacyE2StudioProjectInfo.readProjectInfo(conversionTarget);
					// An .info file that exists but lacks the required keys reads as null and is
					// logged here instead of being treated as simply not applicable.
					if (info == null) {
						throw new CoreException(new Status(Status.ERROR, "com.velrator.cdt.managedbuild.core", //$NON-NLS-1$
								MessageFormat.format("Error reading project ''{0}''", conversionTarget.getName()) //$NON-NLS-1$
						));
					}

					return isApplicableProject(info);
				}
			}
		} catch (CoreException e) {
			RMBuildPluginUtils.logException(
					MessageFormat.format("Error reading project ''{0}''", conversionTarget.getName()), //$NON-NLS-1$
					e);
		}

		return false;
	}

	/**
	 * Determines whether the specified project is applicable to a model created by
	 * the current factory instance
	 *
	 * @param info
	 *            The legacy project object
	 * @return <code>true</code> if the specified project is applicable to the model
	 *         factory, <code>false</code> otherwise.
	 */
	protected abstract boolean isApplicableProject(LegacyE2StudioProjectInfo info);

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.velrator.cdt.managedbuild.core.projectconversion.IConversionModelFactory
	 * #createModel(org.eclipse.core.resources.IProject)
	 */
	@Override
	public M createModel(IProject project) throws CoreException {
		LegacyE2StudioProjectInfo info = LegacyE2StudioProjectInfo.readProjectInfo(project);
		if (info == null) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core", //$NON-NLS-1$
					"Error reading old project")); //$NON-NLS-1$
		}

		M newModel = createNewModelInstance(project, info);
		// Assumes the project already has managed build info; a project without it fails on the
		// next line.
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
		for (IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
			Assert.isNotNull(config);
			// Any configuration that cannot be mapped throws and aborts the whole model, so
			// partial models are never returned.
			voidProcessConfiguration(newModel, config);
		}
		return newModel;
	}

	protected void voidProcessConfiguration(M parent, IConfiguration mbConfig) throws CoreException {

		String oldId = mbConfig.getId();
		Assert.isNotNull(oldId);
		@Nullable
		String oldBaseId = mbConfig.getBaseId();
		@Nullable
		String newBaseId = getNewConfigurationBaseId(oldBaseId, oldId);

		// A null new base id means the subclass has no mapping for this configuration, which is
		// treated as an error instead of being skipped.
		if (newBaseId != null) {
			String name = mbConfig.getName();

			if (name != null) {
				D data = getOptionsDataForConfig(parent.getProject(), mbConfig);
				VelratorLegacyMBConfigurationConversionModel<D> newModel = new VelratorLegacyMBConfigurationConversionModel<>(
						parent, oldId, oldBaseId, name, newBaseId, data);

				ICSourceEntry[] entries = mbConfig.getSourceEntries();
				// Normalizes a null result to an empty array so the model never holds null source
				// entries.
				if (entries == null) {
					entries = new ICSourceEntry[0];
				}
				newModel.setSourcePaths(entries);
				newModel.setEnvironmentData(getEnvironment(mbConfig));

				newModel.setBuildSteps(mbConfig.getPrebuildStep(), mbConfig.getPreannouncebuildStep(),
						mbConfig.getPostbuildStep(), mbConfig.getPostannouncebuildStep());

				newModel.setBuildArtifactName(mbConfig.getArtifactName());
				// The configuration is added to the parent before its resource configurations are
				// processed, so it is already registered if a later resource step fails.
				parent.addConfigurationModel(newModel);
				for (IResourceConfiguration rConfig : mbConfig.getResourceConfigurations()) {
					Assert.isNotNull(rConfig);
					voidProcessResourceConfiguration(newModel, rConfig);
				}
			} else {
				throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core", //$NON-NLS-1$
						MessageFormat.format("Invalid configuration ''{0}''", oldBaseId))); //$NON-NLS-1$
			}
		} else {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core", //$NON-NLS-1$
					MessageFormat.format("Error getting new configuration for ''{0}''", oldBaseId))); //$NON-NLS-1$
		}

	}

	/**
	 * Copies user-defined CDT build macros, user environment variables and the append-contributed
	 * flag for one configuration.
	 */
	private IConfigurationEnvironmentData getEnvironment(IConfiguration mbConfig) {
		ConfigEnvironmentData envData = new ConfigEnvironmentData();

		ICConfigurationDescription cfgDes = ManagedBuildManager.getDescriptionForConfiguration(mbConfig);

		IUserVarSupplier varManager = CCorePlugin.getUserVarSupplier();
		for (ICdtVariable macro : varManager.getMacros(cfgDes)) {
			envData.addMacro(macro);
		}

		// Reads the user environment supplier from CDT's internal EnvironmentVariableManager,
		// because the public API does not expose it.
		UserDefinedEnvironmentSupplier supplier = EnvironmentVariableManager.fUserSupplier;

		for (IEnvironmentVariable variable : supplier.getVariables(cfgDes)) {
			envData.addEnvironmentVariable(variable);
		}

		envData.setAppendContributedEnvironment(supplier.appendContributedEnvironment(cfgDes));

		return envData;
	}

	protected abstract M createNewModelInstance(IProject project, LegacyE2StudioProjectInfo info);

	/**
	 * Gets the new CDT configuration base id for a legacy configuration
	 *
	 * @param oldId
	 *           the id of the old MBS configuration
	 * @return the id of the new CDT configuration base
	 */
	protected abstract @Nullable String getNewConfigurationBaseId(@Nullable String oldBaseId, String oldId);


	/**
	 * Gets the options data instance for a legacy MBS configuration
	 *
	 * @param project
	 *           the project associated with the configuration
	 * @param mbConfig
	 *           the legacy MBS configuration
	 * @return the options data instance for the configuration
	 */
	protected abstract D getOptionsDataForConfig(IProject project, IConfiguration mbConfig);

	/**
	 * Resource configurations must have a name and a path; a missing value fails an Assert instead
	 * of being skipped.
	 */
	protected void voidProcessResourceConfiguration(
			VelratorLegacyMBConfigurationConversionModel<D> parent, IResourceConfiguration rConfig) {

		String name = rConfig.getName();
		Assert.isNotNull(name);

		@Nullable
		IPath path = rConfig.getPath();
		Assert.isNotNull(path);

		D data = getOptionsDataForConfig(parent.getParent().getProject(), rConfig);
		VelratorLegacyMBResourceConfigurationConversionModel<D> model =
				new VelratorLegacyMBResourceConfigurationConversionModel<>(name,
						path, data);
		parent.addResourceConfiguration(model);

	}

	/**
	 * Gets the resource configuration options data instance for a legacy resource
	 * MBS configuration
	 *
	 * @param project
	 *           the project associated with the configuration
	 * @param rConfig
	 *           the legacy resource MBS configuration
	 * @return the options data instance for the resource configuration
	 */
	protected abstract D getOptionsDataForConfig(IProject project, IResourceConfiguration rConfig);
}
