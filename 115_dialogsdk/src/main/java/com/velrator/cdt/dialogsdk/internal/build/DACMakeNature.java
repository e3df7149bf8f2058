package com.velrator.cdt.dialogsdk.internal.build;

import org.eclipse.cdt.cmake.core.CMakeNature;

/**
 * CMake project nature for Dialog SDK projects
 */
public class DACMakeNature extends CMakeNature {

	/**
	 * Must equal the nature id that DALaunchDescriptorType checks for.
	 */
	public static final String ID =   "com.velrator.cdt.dialogsdk.daCmakeNature"; //$NON-NLS-1$
}
