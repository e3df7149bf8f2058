/* Stand-in for Eclipse CDT's UI (org.eclipse.cdt.ui.newui.CDTStatusInfo): the status a dialog's
 * validation gives: OK, or a severity with a message. */
package org.eclipse.cdt.ui.newui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class CDTStatusInfo extends Status {

	public static final String PLUGIN_ID = "org.eclipse.cdt.ui"; //$NON-NLS-1$

	/** An OK status. */
	public CDTStatusInfo() {
		this(IStatus.OK, ""); //$NON-NLS-1$
	}

	public CDTStatusInfo(int severity, String message) {
		super(severity, PLUGIN_ID, message);
	}
}
