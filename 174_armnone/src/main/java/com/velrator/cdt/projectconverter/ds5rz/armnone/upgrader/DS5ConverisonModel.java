package com.velrator.cdt.projectconverter.ds5rz.armnone.upgrader;

import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractVelratorLegacyProjectConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.LegacyE2StudioProjectInfo;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.projectconverter.ds5rz.armnone.utilites.DS5ImportPageUtilities;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Cross architecture model of Ds5 to Velrator RZ project
 *
 */
@NonNullByDefault
public class DS5ConverisonModel
		extends AbstractVelratorLegacyProjectConversionModel<DS5MBOptionsData> {
	/**
	 * Toolchain name of the project
	 */
	private String toolchainName;

	/**
	 * Toolchain version of the project
	 */
	private String toolchainVersion;

	/**
	 * Constructor for DS5ConverisonModel
	 * 
	 * @param targetProject
	 *            DS5 project
	 * 
	 * @param projectInfo
	 *            LegacyProjectinfo
	 */
	protected DS5ConverisonModel(IProject targetProject,
			LegacyE2StudioProjectInfo projectInfo) {
		// The toolchain name and version are copied once from the import info, so later changes to
		// that info are not seen here.
		super(targetProject, projectInfo);

		// toolchain retrieve from info collected during project import
		toolchainName = projectInfo.getToolchainName();
		toolchainVersion = projectInfo.getToolchainVersion();

	}

	/**
	 * @return toolchain details
	 */
	public @Nullable IToolchainInstance getToolchain() {
		// Unlike name and version, the toolchain comes from the shared import page state at call
		// time and may be null.
		return DS5ImportPageUtilities.getInstance().getToolchain();
	}

	/**
	 * @return toolchain name of the project
	 */
	public String getToolchainName() {
		return toolchainName;
	}

	/**
	 * @return toolchain version of the project
	 */
	public String getToolchainVersion() {
		return toolchainVersion;
	}

}
