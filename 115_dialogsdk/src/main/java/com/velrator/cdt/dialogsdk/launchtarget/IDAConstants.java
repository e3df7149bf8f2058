package com.velrator.cdt.dialogsdk.launchtarget;

/**
 * Collection of constants
 */
public interface IDAConstants {
	/*launch target ids*/
	String LAUNCH_TARGET_TYPE_ID = "com.velrator.cdt.dialogsdk.launchTargetType";//$NON-NLS-1$
	/*launch target attribute ids*/
	String ATTR_LAUNCH_TARGET_BOOT = "boot";//$NON-NLS-1$
	/**
	 * Launch target attribute keys; the CMake variable names below are separate constants.
	 */
	String ATTR_LAUNCH_TARGET_DEVICE = "device";//$NON-NLS-1$
	String ATTR_LAUNCH_TARGET_BOARD = "board";//$NON-NLS-1$
		
	/*CMake Variables*/
	String CMAKE_VARIABLE_BOOT = "BOOT";//$NON-NLS-1$
	/**
	 * CMake cache variable names, in upper case, used alongside the launch target attributes
	 * above.
	 */
	String CMAKE_VARIABLE_DEVICE = "DEVICE";//$NON-NLS-1$
	String CMAKE_VARIABLE_BOARD = "BOARD";//$NON-NLS-1$

	/* General */
	String EMPTY = ""; //$NON-NLS-1$
}
