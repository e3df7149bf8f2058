/*
 * A C breakpoint toggle adapter that chooses the breakpoint type either from the stored preference
 * or from a type forced for a single toggle. toggleUserSpecifiedBreakpoint sets a one-shot flag
 * and then runs the inherited toggle. The inherited code asks getBreakpointType for the type,
 * which consumes the flag. It also adds a helper that creates a watchpoint for an expression.
 */
package com.velrator.cdt.debug.ui.breakpoint;

import org.eclipse.cdt.debug.internal.ui.actions.breakpoints.ToggleBreakpointAdapter;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

public class ToggleVelratorBreakpointAdapter extends ToggleBreakpointAdapter {

    /**
     * This flag is true only while toggleUserSpecifiedBreakpoint is running. It is cleared on the
     * first read.
     */
    private boolean userSpecifiedBreakpoint = false;
    private BreakpointType userSpecifiedBreakpointType = BreakpointType.Hardware;

    public void createWatchpoint(IWorkbenchPart part, String expression) throws CoreException {
        // Passes the workspace root as the resource and -1 for each of the three numeric
        // arguments, with "0" as the last argument.
        createWatchpoint(true, part, null, ResourcesPlugin.getWorkspace().getRoot(), -1, -1, -1, expression, null,
                "0"); //$NON-NLS-1$
    }

    /**
     * Overridden to return either hardware or software breakpoints
     */
    @Override
    protected int getBreakpointType() {
        if (userSpecifiedBreakpoint) {
            // The flag is cleared on the first read, so only the first type query in a toggle gets
            // the forced type. Any later query falls back to the preference.
            userSpecifiedBreakpoint = false;
            return userSpecifiedBreakpointType.getType();
        }
        return E2studioBreakpointSwitch.getBreakpointTypePreference();
    }

    public void toggleUserSpecifiedBreakpoint(IWorkbenchPart part, ISelection selection,
            BreakpointType breakpointType) throws CoreException {
        userSpecifiedBreakpoint = true;
        userSpecifiedBreakpointType = breakpointType;
        try {
            toggleBreakpoints(part, selection);
        } finally {
            // The flag is cleared even when the toggle removed a breakpoint without asking for a
            // type, or when it threw. This keeps a later ordinary toggle from using the forced
            // type.
            userSpecifiedBreakpoint = false;
        }
    }
}
