/*
 * Adapts the generic CubeSuite importer to CCRH projects. The base class calls
 * createProjectGenerationModel, which builds a little-endian model and records whether the project
 * is a library. That recorded flag later picks the project type id and the build configuration id.
 * The generator is chosen from the model's own library flag and is wired to
 * CCRHCSImporterModelAdapterFactory. Only the hardware debug configuration gets a launch
 * configuration type; every other configuration gets an empty id.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.csimportexport.importer;

import com.velrator.cdt.build.core.projectgenerator.AbstractVelratorFMProjectGenerator;
import com.velrator.cdt.importexport.commonproject.cubesuiteimporter.AbstractCubeSuiteProjectImporter;
import com.velrator.cdt.importexport.commonproject.cubesuiteimporter.ICubeSuiteProjectOptionsConverter;
import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHLibraryProjectGenerator;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHProjectGenerator;

import org.eclipse.jdt.annotation.NonNull;

/**
 * <p>
 * Project importer for CCRH CS Import.
 * </p>
 */
public class CCRHCSProjectImporter
	extends AbstractCubeSuiteProjectImporter<VelratorCCRHProjectGenerationModel>
{
	// Configuration IDs
	private static final String CONFIGURATION_HARDWAREDEBUG = "com.velrator.cdt.managedbuild.velrator.ccrh.hardwaredebug.configuration";

	private static final String CONFIGURATION_RELEASE = "com.velrator.cdt.managedbuild.velrator.ccrh.release.configuration";

	private static final String CONFIGURATION_RELEASE_LIB = "com.velrator.cdt.managedbuild.velrator.ccrh.release.configuration.lib";

	/**
	 * Set only in createProjectGenerationModel. Until that method runs it stays false, so
	 * getProjectTypeId and getConfigId answer as for an executable project.
	 */
	private boolean isLibProject = false;

	public CCRHCSProjectImporter()
	{
		super();
	}

	@Override
	protected @NonNull VelratorCCRHProjectGenerationModel createProjectGenerationModel(boolean isLibProject)
	{
		this.isLibProject = isLibProject;
		// Every imported CCRH project gets a little-endian model, whatever the source project
		// specifies.
		return new VelratorCCRHProjectGenerationModel(IManagedBuildProjectGenerationModel.Endian.LITTLE, isLibProject);
	}

	protected @NonNull ICubeSuiteProjectOptionsConverter getOptionConverter()
	{
		return new CCRHCSOptionConvertor();
	}

	protected @NonNull String getProjectTypeId()
	{
		if (this.isLibProject)
		{
			return "com.velrator.cdt.managedbuild.velrator.ccrh.projectType.lib";
		}
		return "com.velrator.cdt.managedbuild.velrator.ccrh.projectType";
	}

	@Override
	protected @NonNull AbstractVelratorFMProjectGenerator<VelratorCCRHProjectGenerationModel> getProjectGenerator(@NonNull VelratorCCRHProjectGenerationModel pgModel)
	{
		// Library projects use the library project generator
		if (pgModel.isLibProject())
		{
			// Both generators receive null as their first argument and a new adapter factory. The
			// raw cast fits the concrete generator to the parameterised return type.
			return (AbstractVelratorFMProjectGenerator) new VelratorCCRHLibraryProjectGenerator(null, pgModel, new CCRHCSImporterModelAdapterFactory());
		}

		return (AbstractVelratorFMProjectGenerator) new VelratorCCRHProjectGenerator(null, pgModel, new CCRHCSImporterModelAdapterFactory());
	}

	protected String getLaunchConfigTypeId(String configId, boolean isHardwareSimulator)
	{
		// This check ignores case, but setupLaunchConfiguration matches the base id with exact,
		// case-sensitive equality. The isHardwareSimulator argument has no effect on the result.
		if (CONFIGURATION_HARDWAREDEBUG.equalsIgnoreCase(configId))
		{
			return "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType";
		}
		else
		{
			// not supported for other configs
			return "";
		}
	}

	@Override
	protected void setupLaunchConfiguration(VelratorCCRHProjectGenerationModel pgModel, IBuildConfigurationMapping[] configs, String subLaunchTypeId)
	{
		for (int i = 0; i < configs.length; i++)
		{
			if (CONFIGURATION_HARDWAREDEBUG.equals(configs[i].getBaseId()))
			{
				// setLaunchConfigSubType returns a mapping, and that mapping replaces the array
				// element. The caller's array is therefore changed in place. Entries that are not
				// the hardware debug configuration are left as they are.
				configs[i] = configs[i].setLaunchConfigSubType(subLaunchTypeId);
			}
		}
	}

	/**
	 * This overload returns an empty id for every configuration.
	 */
	protected String getLaunchConfigTypeId(String configId)
	{
		return "";
	}

	protected String getConfigId(boolean isUseHardware)
	{
		// The library check comes first. A library project therefore gets
		// CONFIGURATION_RELEASE_LIB even when isUseHardware is true. For an executable project,
		// true yields CONFIGURATION_HARDWAREDEBUG and false yields CONFIGURATION_RELEASE.
		if (this.isLibProject)
		{
			return CONFIGURATION_RELEASE_LIB;
		}
		if (isUseHardware)
		{
			return CONFIGURATION_HARDWAREDEBUG;
		}
		return CONFIGURATION_RELEASE;
	}
}
