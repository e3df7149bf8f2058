package com.velrator.cdt.debug.realtimemanager.commands;

import com.velrator.cdt.debug.realtimemanager.RealtimeManagerPlugin;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class DebugUtil {

    private DebugUtil() {
    }

    /**
     * Returns null when there is no debug context or it does not adapt to IDMContext.
     */
    public static IDMContext getDMContext() {
        final IAdaptable context = DebugUITools.getDebugContext();
        if (context != null) {
            return context.getAdapter(IDMContext.class);
        }

        return null;
    }

    /**
     * Posted with asyncExec so callers on any thread return at once; the dialog appears later.
     */
    public static void showNonStopRequiredMessage() {
        Display.getDefault().asyncExec(() -> {
            MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                Messages.RealtimeManager_NonStopRequiredTitle,
                Messages.RealtimeManager_NonStopRequiredMessage);
        });
    }

    public static void showNotInDebugSessionMessage() {
        Display.getDefault().asyncExec(() -> {
            MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                Messages.RealtimeManager_NotInDebugSessionTitle,
                Messages.RealtimeManager_NotInDebugSessionMessage);
        });
    }

    /**
     * @return True if in a debug session
     */
    public static boolean isInDebug() {
        final IDMContext dmContext = getDMContext();
        if (dmContext == null) {
            return false;
        }

        // A context whose session has already ended counts as not debugging.
        final DsfSession session = DsfSession.getSession(dmContext.getSessionId());
        if (session == null) {
            return false;
        }

        return true;
    }

    /**
     * Check whether the current debug context is a non-stop session
     *
     * @return Returns true if the current context is a non-stop session.
     */
    public static boolean isInNonStop() {
        final IDMContext dmContext = getDMContext();
        if (dmContext == null) {
            return false;
        }

        final DsfSession session = DsfSession.getSession(dmContext.getSessionId());
        if (session == null) {
            return false;
        }

        // Assumes the session registers an ILaunch adapter; a null result here would throw.
        final ILaunch launch = (ILaunch)session.getModelAdapter(ILaunch.class);
        final ILaunchConfiguration launchConfiguration = launch.getLaunchConfiguration();
        if (launchConfiguration != null) {
            try {
                // Reads the GDB launch attribute; launches that never set it default to all-stop
                // (false).
                return launchConfiguration.getAttribute("org.eclipse.cdt.dsf.gdb.NON_STOP", false); //$NON-NLS-1$
            } catch (CoreException ce) {
                // A configuration read failure is logged and treated as not non-stop.
                RealtimeManagerPlugin.logException(ce);
            }
        }

        return false;
    }

    /**
     * Check if real-time operations cannot be performed. The Debugger must be in a non stop session.
     *
     * @return True, if real-time operations cannot be performed (i.e. not debugging or not in non stop),
     *         with an info dialog appearing asynchronously; False otherwise.
     *
     */
    public static boolean realtimeOperationNotAvailable() {

        if (!isInDebug()) {
            showNotInDebugSessionMessage();
            return true;
        }

        if (!isInNonStop()) {
            showNonStopRequiredMessage();
            return true;
        }

        return false;
    }
}
