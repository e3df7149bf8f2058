package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal;

public class IarConstants {

	/**
	 * The workspace directory variable.
	 */
	public static final String WS_DIR = "$WS_DIR$"; //$NON-NLS-1$

	/**
	 * The PROJ_DIR variable that IDEs use in their generated files.
	 */
	public static final String PROJ_DIR = "$PROJ_DIR$"; //$NON-NLS-1$

	/**
	 * Debug macro file for device partitioning, placed under PROJ_DIR in TrustZone EWD files.
	 */
	public static final String DPM_MACRO_FILE_NAME = "partition_device.mac"; //$NON-NLS-1$

	public static final String EWP_FILE_EXTENSION = "ewp"; //$NON-NLS-1$

	public static final String EWD_FILE_EXTENSION = "ewd"; //$NON-NLS-1$

	public static final String EWW_FILE_EXTENSION = "eww"; //$NON-NLS-1$

	/**
	 * Extension of the linker's executable output.
	 */
	public static final String DEFAULT_EXE_FILE_EXTENSION = "out"; //$NON-NLS-1$

	public static final String DEFAULT_CONFIG_NAME = "Debug"; //$NON-NLS-1$

	/**
	 * Name of the batch build that groups the secure and non-secure projects.
	 */
	public static final String BATCH_BUILD_NAME = "TrustZone Projects"; //$NON-NLS-1$

	public static final String JLINK_FILE = "JLinkScript"; //$NON-NLS-1$

	private IarConstants() {
		// empty
	}
}
