/*
 * Supplies the conversion pieces for matching projects: it accepts a project only when its
 * toolchain id equals the expected legacy id, and it creates the project conversion model and the
 * options data for each configuration and resource configuration. It also maps each old
 * configuration id to the new release or debug base id.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.upgrader;

import com.velrator.cdt.managedbuild.llvm.core.projectconversion.AbstractVelratorProjectConversionModelFactory;
import com.velrator.cdt.managedbuild.llvm.core.projectconversion.ProjectInfo;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;

@NonNullByDefault
public class LlvmRL78ModelFactory
		extends AbstractVelratorProjectConversionModelFactory<LlvmRL78ConverisonModel, LlvmRL78MBOptionsData> {
	private static final String CONFIG_RELEASE = "com.velrator.cdt.managedbuild.llvm.rl78.configuration.release";
	private static final String CONFIG_DEBUG = "com.velrator.cdt.managedbuild.llvm.rl78.configuration.debug";
	private static final String TOOLCHAIN_ID = "com.velrator.cdt.managedbuild.gcc.rl78.toolchain.Id";

	/**
	 * Exact string match: a null or different toolchain id gives false.
	 */
	protected boolean isApplicableProject(@NonNull ProjectInfo projectInfo) {
		return TOOLCHAIN_ID.equals(projectInfo.getToolchainId());
	}

	@Override
	protected @NonNull LlvmRL78ConverisonModel createNewModelInstance(@NonNull IProject project,
			@NonNull ProjectInfo projectInfo) {
		return new LlvmRL78ConverisonModel(project, projectInfo);
	}

	/**
	 * Only oldId is checked, and the check is case-sensitive. For example, an id containing
	 * release maps to the release base, while one containing Release, or anything else, maps to
	 * debug; oldBaseId is never used.
	 */
	protected @Nullable String getNewConfigurationBaseId(@Nullable String oldBaseId, @NonNull String oldId) {
		if (oldId.contains("release")) {
			return CONFIG_RELEASE;
		}
		return CONFIG_DEBUG;
	}

	@Override
	protected @NonNull LlvmRL78MBOptionsData getOptionsDataForConfig(@NonNull IProject project,
			@NonNull IConfiguration mbConfig) {
		return new LlvmRL78MBOptionsData(mbConfig);
	}

	@Override
	protected @NonNull LlvmRL78MBOptionsData getOptionsDataForConfig(@NonNull IProject project,
			@NonNull IResourceConfiguration rConfig) {
		return new LlvmRL78MBOptionsData(rConfig);
	}
}
