/*
 * Chooses which legacy projects the RX upgrader accepts and builds what it needs. It accepts
 * projects whose toolchain name is exactly one of two strings and gives each an RXConverisonModel.
 * Every configuration and resource configuration gets RXMBOptionsData, and each old configuration
 * id maps to a release or debug base id.
 */
package com.velrator.cdt.managedbuild.gcc.rx.upgrader;

import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractVelratorLegacyProjectConversionModelFactory;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.LegacyE2StudioProjectInfo;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;

/**
 *         Creates the conversion models and options data for legacy RX GCC
 *         projects.
 */
@NonNullByDefault
public class RXModelFactory extends AbstractVelratorLegacyProjectConversionModelFactory<RXConverisonModel, RXMBOptionsData> {

	@Override
	protected boolean isApplicableProject(LegacyE2StudioProjectInfo projectInfo) {
		// Exact, case-sensitive comparisons with the literal first, so a null toolchain name
		// simply returns false.
		if ("KPIT GNURX-ELF Toolchain".equals(projectInfo.getToolchainName()) //$NON-NLS-1$
				|| "Velrator GCC for RX".equals(projectInfo.getToolchainName())) { //$NON-NLS-1$
			return true;
		}
		return false;
	}

	@Override
	protected @NonNull RXConverisonModel createNewModelInstance(IProject project, LegacyE2StudioProjectInfo projectInfo) {
		return new RXConverisonModel(project, projectInfo);
	}

	@Override
	protected @Nullable String getNewConfigurationBaseId(@Nullable String oldBaseId, String oldId) {
		// Only oldId is examined, case-sensitively. "proj.release.1" maps to the release id, while
		// "proj.Release.1" or any other id falls to debug, so null is never returned.
		if(oldId.contains("release")) { //$NON-NLS-1$
			return "com.velrator.cdt.managedbuild.gcc.rx.configuration.release.update"; //$NON-NLS-1$
		}
		return "com.velrator.cdt.managedbuild.gcc.rx.configuration.debug.update"; //$NON-NLS-1$
	}

	@Override
	protected @NonNull RXMBOptionsData getOptionsDataForConfig(IProject project, IConfiguration mbConfig) {
		return new RXMBOptionsData(mbConfig);
	}

	@Override
	protected @NonNull RXMBOptionsData getOptionsDataForConfig(IProject project, IResourceConfiguration rConfig) {
		return new RXMBOptionsData(rConfig);
	}
}
