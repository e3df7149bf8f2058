/* Stand-in for Eclipse CDT's debug UI plug-in (org.eclipse.cdt.debug.ui.CDebugUIPlugin): its id. Only the members that are called. */
package org.eclipse.cdt.debug.ui;

public class CDebugUIPlugin {
	public static final String PLUGIN_ID = "org.eclipse.cdt.debug.ui"; //$NON-NLS-1$

	public static String getUniqueIdentifier() {
		return PLUGIN_ID;
	}

	/** Logs the message as an error. */
	public static void logErrorMessage(String message) {
		org.eclipse.core.runtime.ILog.of(CDebugUIPlugin.class).log(new org.eclipse.core.runtime.Status(org.eclipse.core.runtime.IStatus.ERROR, PLUGIN_ID, message));
	}

	/** Logs the exception as an error. */
	public static void log(Throwable t) {
		org.eclipse.core.runtime.ILog.of(CDebugUIPlugin.class).log(new org.eclipse.core.runtime.Status(org.eclipse.core.runtime.IStatus.ERROR, PLUGIN_ID, t.getMessage(), t));
	}

	/** The active workbench window; null when there is none. */
	public static org.eclipse.ui.IWorkbenchWindow getActiveWorkbenchWindow() {
		return org.eclipse.ui.PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}
}
