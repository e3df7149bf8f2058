/* Stand-in for Eclipse CDT's launch UI plug-in (org.eclipse.cdt.launch.internal.ui.LaunchUIPlugin): the shell of
 * the active workbench window and the error dialog of the launch UI. Only the members that are called. */
package org.eclipse.cdt.launch.internal.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public final class LaunchUIPlugin {

	public static final String PLUGIN_ID = "org.eclipse.cdt.launch"; //$NON-NLS-1$

	private LaunchUIPlugin() {
	}

	/** The shell of the active workbench window; null when there is none. */
	public static Shell getShell() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window == null ? null : window.getShell();
	}

	/** Shows the error with the exception's message. */
	public static void errorDialog(String message, Throwable t) {
		ErrorDialog.openError(getShell(), "Error", message, //$NON-NLS-1$
				new Status(IStatus.ERROR, PLUGIN_ID, t.getMessage() == null ? t.toString() : t.getMessage(), t));
	}
}
