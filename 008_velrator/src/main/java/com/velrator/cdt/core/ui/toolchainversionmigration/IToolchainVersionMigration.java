package com.velrator.cdt.core.ui.toolchainversionmigration;

import com.velrator.cdt.core.ui.projectsettingmigration.IProjectSettingMigration;

import org.eclipse.core.resources.IProject;

/**
 * Extended version of {@link IProjectSettingMigration}.
 * <p>
 * Provides mechanisms to handle a toolchain version upgrade.
 */
public interface IToolchainVersionMigration extends IProjectSettingMigration {

	/** The attribute key for the toolchain object. */
	public static final String ATTRIB_TOOLCHAIN_OBJ = "toolchain";

	/**
	 * Tells if the selected toolchain version fits to the project.
	 *
	 * @param project    the RC project under change.
	 * @param allConfigs whether all configurations are checked.
	 * @return <code>true</code> if the toolchain version is valid. Default:
	 *         <code>true</code>.
	 */
	default boolean isToolchainVersionValid(final IProject project, final boolean allConfigs) {
		// The default accepts every toolchain version; implementations that need a check must
		// override this.
		return true;
	}

}
