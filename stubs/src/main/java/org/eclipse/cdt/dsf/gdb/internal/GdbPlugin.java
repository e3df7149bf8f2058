/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.gdb.internal): GdbPlugin. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.internal;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

public class GdbPlugin {
	public static final String PLUGIN_ID = "org.eclipse.cdt.dsf.gdb"; //$NON-NLS-1$

	/** The context of the bundle that holds the GDB services; null outside a running framework. */
	public static BundleContext getBundleContext() {
		Bundle bundle = FrameworkUtil.getBundle(GdbPlugin.class);
		return bundle == null ? null : bundle.getBundleContext();
	}
}

