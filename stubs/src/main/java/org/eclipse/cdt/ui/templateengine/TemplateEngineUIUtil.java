/* Stand-in for Eclipse CDT's template engine UI (org.eclipse.cdt.ui.templateengine.TemplateEngineUIUtil):
 * shows a template failure to the user. Only the members that are called. */
package org.eclipse.cdt.ui.templateengine;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Display;

public class TemplateEngineUIUtil {

	public static void showError(String message, Throwable t) {
		IStatus status = new Status(IStatus.ERROR, "org.eclipse.cdt.ui", //$NON-NLS-1$
				t != null && t.getMessage() != null ? t.getMessage() : String.valueOf(message), t);
		ErrorDialog.openError(Display.getDefault().getActiveShell(), "Template error", message, status); //$NON-NLS-1$
	}
}
