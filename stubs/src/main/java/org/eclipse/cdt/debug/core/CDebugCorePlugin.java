/* Stand-in for Eclipse CDT's debug core (org.eclipse.cdt.debug.core): CDebugCorePlugin. Only the members that are called. */
package org.eclipse.cdt.debug.core;

public class CDebugCorePlugin {
	public static final String PLUGIN_ID = "org.eclipse.cdt.debug.core"; //$NON-NLS-1$
}

