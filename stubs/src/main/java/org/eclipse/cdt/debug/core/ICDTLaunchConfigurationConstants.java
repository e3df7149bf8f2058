/* Stand-in for Eclipse CDT's debug core (org.eclipse.cdt.debug.core): ICDTLaunchConfigurationConstants. Only the members that are called. */
package org.eclipse.cdt.debug.core;

public interface ICDTLaunchConfigurationConstants {
	String CDT_LAUNCH_ID = "org.eclipse.cdt.launch"; //$NON-NLS-1$
	String ATTR_PROJECT_NAME = CDT_LAUNCH_ID + ".PROJECT_ATTR"; //$NON-NLS-1$
	String ATTR_PROGRAM_NAME = CDT_LAUNCH_ID + ".PROGRAM_NAME"; //$NON-NLS-1$
	String ATTR_WORKING_DIRECTORY = CDT_LAUNCH_ID + ".WORKING_DIRECTORY"; //$NON-NLS-1$
	String ATTR_PROJECT_BUILD_CONFIG_ID = CDT_LAUNCH_ID + ".PROJECT_BUILD_CONFIG_ID_ATTR"; //$NON-NLS-1$
}

