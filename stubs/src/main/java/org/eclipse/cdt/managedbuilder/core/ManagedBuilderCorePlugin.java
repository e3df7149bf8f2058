/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core.ManagedBuilderCorePlugin):
 * the plug-in's id, used for statuses. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

public class ManagedBuilderCorePlugin {

	public static final String PLUGIN_ID = "org.eclipse.cdt.managedbuilder.core"; //$NON-NLS-1$

	public static String getUniqueIdentifier() {
		return PLUGIN_ID;
	}
}
