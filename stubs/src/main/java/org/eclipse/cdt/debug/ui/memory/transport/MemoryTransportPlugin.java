/* Stand-in for Eclipse CDT's memory transport plug-in (org.eclipse.cdt.debug.ui.memory.transport):
 * its shared instance gives the log of the bundle that holds it and the plug-in id. */
package org.eclipse.cdt.debug.ui.memory.transport;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class MemoryTransportPlugin extends AbstractUIPlugin {

	private static final String PLUGIN_ID = "org.eclipse.cdt.debug.ui.memory.transport"; //$NON-NLS-1$

	private static MemoryTransportPlugin plugin;

	public static synchronized MemoryTransportPlugin getDefault() {
		// No bundle starts this class as its activator here, so the instance is made on first use;
		// its log is that of the bundle whose class loader loaded it.
		if (plugin == null) {
			plugin = new MemoryTransportPlugin();
		}
		return plugin;
	}

	public static String getUniqueIdentifier() {
		return PLUGIN_ID;
	}
}
