/* Stand-in for Eclipse CDT's managed build UI plug-in (org.eclipse.cdt.managedbuilder.ui.properties.ManagedBuilderUIPlugin):
 * logs to the platform log under the managed build UI's id. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.ui.properties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class ManagedBuilderUIPlugin {

	public static final String PLUGIN_ID = "org.eclipse.cdt.managedbuilder.ui"; //$NON-NLS-1$

	private ManagedBuilderUIPlugin() {
	}

	/** Logs the exception as an error; without a running platform it goes to standard error. */
	public static void log(Throwable e) {
		IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage() == null ? "" : e.getMessage(), e); //$NON-NLS-1$
		Bundle bundle = FrameworkUtil.getBundle(ManagedBuilderUIPlugin.class);
		if (bundle != null && Platform.isRunning()) {
			Platform.getLog(bundle).log(status);
		} else {
			e.printStackTrace();
		}
	}
}
