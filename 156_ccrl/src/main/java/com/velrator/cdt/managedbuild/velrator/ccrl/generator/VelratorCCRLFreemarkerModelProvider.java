package com.velrator.cdt.managedbuild.velrator.ccrl.generator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;

import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

/**
 * This class store the model data for freemarker template.
 *
 */
public class VelratorCCRLFreemarkerModelProvider
		implements IFreemarkerModelProvider<VelratorCCRLProjectGenerationModel> {

	/**
	 * Store the model data for freemarker
	 *
	 * @param pgModel The instance of the VelratorCCRLProjectGenerationModel class
	 * @param freeMarkerModel The variable map in which store the model data for freemarker
	 */
	@Override
	public void populateModel(@NonNull VelratorCCRLProjectGenerationModel pgModel,
			@NonNull Map<String, Object> freeMarkerModel) {
		// Template file names use this extension, "cpp" for C++ projects and "c" otherwise.
		String extensionFile = pgModel.isCppProject() ? "cpp" : "c";
		freeMarkerModel.put("extension", extensionFile); //$NON-NLS-1$

		// Without a tool chain or version, ccrl_version is never put into the model, so templates
		// must handle it being absent.
		if (pgModel.getToolchainInstance() != null
				&& pgModel.getToolchainInstance().getVersion() != null) {
			String toolchainVersion = pgModel.getToolchainInstance().getVersion().getVersionString();

			String ccrlVersion = "V_1_00"; //$NON-NLS-1$
			// Versions up to and including v1.10 keep the default V_1_00, and only newer ones are
			// converted, e.g. v1.12.00 gives V_1_12.
			if (VelratorToolChainVersion.compareTwoToolchainVersion(toolchainVersion,"v1.10") > 0) { //$NON-NLS-1$
				ccrlVersion = parseToolchainVersion(toolchainVersion);
			}
			freeMarkerModel.put("ccrl_version", ccrlVersion); //$NON-NLS-1$
		}

	}

	/**
	 * Parse the toolchain version: from v01.00.00 to V_01_00.
	 *
	 * @param version The original toolchain version
	 * @return The converted toolchain version
	 */
	private String parseToolchainVersion(String version){
		// This drops the last dot-separated segment, e.g. v01.00.00 becomes 01.00 before the dots
		// turn into underscores. A version with no dot makes lastIndexOf return -1, and substring
		// throws.
		int index = version.lastIndexOf("."); //$NON-NLS-1$
		// Index 1 skips the leading 'v', so the version string must start with one prefix
		// character.
		String number = version.substring(1, index);
		return "V_".concat(number.replace(".","_")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
