package com.velrator.cdt.debug.realtimemanager.commands;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Base for real-time commands: enabled only while a DSF debug session exists and was launched in
 * non-stop mode.
 */
public abstract class AbstractRealTimeCommandHandler extends AbstractHandler {

    /**
     * Assumes an active window and page exist; any of the chained calls may yield null outside
     * normal UI use.
     */
    protected static IWorkbenchPart getActiveWorkbenchPart() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
    }

    /**
     * Check if real-time operations cannot be performed. The Debugger must be in a non stop session.
     * @return True, if real-time operations cannot be performed (i.e. not debugging or not in non stop),
     *         with an info dialog appearing asynchronously; False otherwise.
     */
    public static boolean realtimeOperationNotAvailable() {

        // The debug check comes first so the user sees the more basic reason when both conditions
        // fail.
        if (!DebugUtil.isInDebug()) {
            DebugUtil.showNotInDebugSessionMessage();
            return true;
        }

        if (!DebugUtil.isInNonStop()) {
            DebugUtil.showNonStopRequiredMessage();
            return true;
        }

        return false;
    }

    @Override
    public boolean isEnabled() {
        // Evaluated on each enablement query, so it follows the current debug context without
        // caching.
        return (DebugUtil.isInDebug() && DebugUtil.isInNonStop());
    }

}
