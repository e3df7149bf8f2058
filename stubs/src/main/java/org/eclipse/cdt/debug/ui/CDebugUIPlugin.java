/* Stand-in for Eclipse CDT's debug UI plug-in (org.eclipse.cdt.debug.ui.CDebugUIPlugin): its id. Only the members that are called. */
package org.eclipse.cdt.debug.ui;

public class CDebugUIPlugin {
	public static final String PLUGIN_ID = "org.eclipse.cdt.debug.ui"; //$NON-NLS-1$

	public static String getUniqueIdentifier() {
		return PLUGIN_ID;
	}
}
