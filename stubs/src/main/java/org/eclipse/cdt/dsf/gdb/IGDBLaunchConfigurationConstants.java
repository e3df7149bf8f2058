/* Stand-in for Eclipse CDT's DSF-GDB (org.eclipse.cdt.dsf.gdb.IGDBLaunchConfigurationConstants): the launch
 * attributes of a GDB launch. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb;

public interface IGDBLaunchConfigurationConstants {
	String GDB_DEBUG_LAUNCH_ID = "org.eclipse.cdt.dsf.gdb"; //$NON-NLS-1$
	String ATTR_DEBUG_NAME = GDB_DEBUG_LAUNCH_ID + ".DEBUG_NAME"; //$NON-NLS-1$
	String ATTR_GDB_INIT = GDB_DEBUG_LAUNCH_ID + ".GDB_INIT"; //$NON-NLS-1$
	String ATTR_DEBUGGER_NON_STOP = GDB_DEBUG_LAUNCH_ID + ".NON_STOP"; //$NON-NLS-1$
	String ATTR_DEBUGGER_REVERSE = GDB_DEBUG_LAUNCH_ID + ".REVERSE"; //$NON-NLS-1$
	String ATTR_DEBUGGER_UPDATE_THREADLIST_ON_SUSPEND = GDB_DEBUG_LAUNCH_ID + ".UPDATE_THREADLIST_ON_SUSPEND"; //$NON-NLS-1$
	String DEBUGGER_GDB_INIT_DEFAULT = ".gdbinit"; //$NON-NLS-1$
}
