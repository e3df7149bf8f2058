/* Stand-in for Eclipse CDT's DSF UI plug-in (org.eclipse.cdt.dsf.internal.ui.DsfUIPlugin): the bundle context its
 * views find a session's services with. Only the members that are called. */
package org.eclipse.cdt.dsf.internal.ui;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

public class DsfUIPlugin {

	/** The context of the bundle that holds the DSF UI; null outside a running framework. */
	public static BundleContext getBundleContext() {
		Bundle bundle = FrameworkUtil.getBundle(DsfUIPlugin.class);
		return bundle == null ? null : bundle.getBundleContext();
	}
}
