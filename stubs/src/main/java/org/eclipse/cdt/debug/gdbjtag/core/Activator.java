/* Stand-in for Eclipse CDT's GDB hardware debugging core plug-in (org.eclipse.cdt.debug.gdbjtag.core.Activator):
 * its bundle context, which here is the context of the bundle that holds this class. Only the members that are
 * called. */
package org.eclipse.cdt.debug.gdbjtag.core;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

public final class Activator {

	private Activator() {
	}

	/** The bundle context; null outside an OSGi framework. */
	public static BundleContext getBundleContext() {
		Bundle bundle = FrameworkUtil.getBundle(Activator.class);
		return bundle == null ? null : bundle.getBundleContext();
	}
}
