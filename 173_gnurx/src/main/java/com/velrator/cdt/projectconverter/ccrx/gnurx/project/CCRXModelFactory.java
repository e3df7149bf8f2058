/*
 * Builds the conversion pieces for legacy projects on the CCRX toolchain: one CCRXConverisonModel
 * per project and a new CCRXMBOptionsData per configuration or resource configuration, and it
 * picks the new configuration base id.
 */
package com.velrator.cdt.projectconverter.ccrx.gnurx.project;

import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractVelratorLegacyProjectConversionModelFactory;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.LegacyE2StudioProjectInfo;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class CCRXModelFactory extends AbstractVelratorLegacyProjectConversionModelFactory<CCRXConverisonModel, CCRXMBOptionsData> {

	protected boolean isApplicableProject(@NonNull LegacyE2StudioProjectInfo projectInfo) {
		// The literal sits on the left of equals, so a null toolchain name gives false rather than
		// an exception; the match is exact and case-sensitive.
		return "Velrator CCRX Toolchain".equals(projectInfo.getToolchainName());
	}


	@Override
	protected @NonNull CCRXConverisonModel createNewModelInstance(@NonNull IProject project,
			@NonNull LegacyE2StudioProjectInfo projectInfo) {
		return new CCRXConverisonModel(project, projectInfo);
	}

	/**
	 * Only oldId is read and the result is never null; the test is a case-sensitive substring
	 * check, so "cfg.release.1" gets the release id while "cfg.Release" or any other id gets the
	 * debug id.
	 */
	protected @Nullable String getNewConfigurationBaseId(@Nullable String oldBaseId, @NonNull String oldId) {
		// check the name of old config for debug/release; new config id's are
		// slightly different for the two
		//
		// NOTE: also maps "any" configurations to "debug" variants
		//
		if (oldId.contains("release")) {//$NON-NLS-1$
			return "com.velrator.cdt.managedbuild.gcc.rx.configuration.release.update"; //$NON-NLS-1$
		}
		return "com.velrator.cdt.managedbuild.gcc.rx.configuration.debug.update"; //$NON-NLS-1$
	}

	@Override
	protected @NonNull CCRXMBOptionsData getOptionsDataForConfig(@NonNull IProject project, @NonNull IConfiguration mbConfig) {
		return new CCRXMBOptionsData(mbConfig);
	}

	@Override
	protected @NonNull CCRXMBOptionsData getOptionsDataForConfig(@NonNull IProject project,
			@NonNull IResourceConfiguration rConfig) {
		return new CCRXMBOptionsData(rConfig);
	}

}
