package com.velrator.cdt.projectconverter.ccrx.gnurx.project;

import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractVelratorLegacyProjectConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.LegacyE2StudioProjectInfo;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Conversion model for projects whose legacy toolchain is "Velrator CCRX Toolchain"; it resolves
 * the GCC RX toolchain used as the conversion target.
 */
public class CCRXConverisonModel extends AbstractVelratorLegacyProjectConversionModel<CCRXMBOptionsData> {

	protected CCRXConverisonModel(IProject targetProject, LegacyE2StudioProjectInfo projectInfo) {
		super(targetProject, projectInfo);
	}

	@Nullable
	public IToolchainInstance getToolchain() {
		return getToolchainInstance();
	}
	
	@Nullable
	private IToolchainInstance getToolchainInstance() {
		// An empty result yields null, as the @Nullable annotation states.
		IToolchainInstance toolchains[] = ToolchainManager.getInstance()
				.getEnabledInstancesByType(getIdByToolchainName());
		// the first enabled GCC RX toolchain is used
		return toolchains.length > 0 ? toolchains[0] : null;
	}	

	/**
	 * This id selects which toolchain type getEnabledInstancesByType returns, so changing it
	 * changes the toolchain every converted configuration is bound to.
	 */
	private String getIdByToolchainName() {
		return "VELRATOR_GCC_RX";
	}	


}
