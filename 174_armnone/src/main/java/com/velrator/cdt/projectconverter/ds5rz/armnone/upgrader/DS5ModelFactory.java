/*
 * Selects the legacy projects this converter handles, builds their conversion model and options
 * data, and picks the base id for each new configuration.
 */
package com.velrator.cdt.projectconverter.ds5rz.armnone.upgrader;

import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractVelratorLegacyProjectConversionModelFactory;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.LegacyE2StudioProjectInfo;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;

@NonNullByDefault
public class DS5ModelFactory
		extends AbstractVelratorLegacyProjectConversionModelFactory<DS5ConverisonModel, DS5MBOptionsData> {

	@Override
	protected boolean isApplicableProject(@NonNull LegacyE2StudioProjectInfo projectInfo) {
		// This is an exact, case-sensitive match, so a project with any other toolchain name, or a
		// null one, is skipped.
		return "KPIT GNUARM-NONE-EABI Toolchain".equals(projectInfo.getToolchainName()); //$NON-NLS-1$
	}

	@Override
	protected @NonNull DS5ConverisonModel createNewModelInstance(@NonNull IProject project,
			@NonNull LegacyE2StudioProjectInfo projectInfo) {
		return new DS5ConverisonModel(project, projectInfo);
	}

	@Override
	protected @Nullable String getNewConfigurationBaseId(@Nullable String oldBaseId, @NonNull String oldId) {

		// Only oldId decides the result, and oldBaseId is ignored. An id containing release, such
		// as cfg.release.1, maps to release; anything else, including Release with a capital R,
		// maps to debug.
		if (oldId.contains("release")) //$NON-NLS-1$
		{
			return "com.velrator.cdt.managedbuild.gcc.rz.configuration.release.update"; //$NON-NLS-1$
		}

		return "com.velrator.cdt.managedbuild.gcc.rz.configuration.debug.update"; //$NON-NLS-1$
	}

	@Override
	protected @NonNull DS5MBOptionsData getOptionsDataForConfig(@NonNull IProject project,
			@NonNull IConfiguration mbConfig) {
		// One options-data object is created for each configuration and for each resource
		// configuration.
		return new DS5MBOptionsData(mbConfig);
	}

	@Override
	protected @NonNull DS5MBOptionsData getOptionsDataForConfig(@NonNull IProject project,
			@NonNull IResourceConfiguration rConfig) {
		return new DS5MBOptionsData(rConfig);
	}

}
