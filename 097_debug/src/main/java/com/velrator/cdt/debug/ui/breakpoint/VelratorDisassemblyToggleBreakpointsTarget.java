/*
 * A disassembly breakpoint toggle target that uses the stored breakpoint type preference unless a
 * type has been forced for one toggle. toggleUserSpecifiedBreakpoint sets the one-shot flag and
 * calls the inherited toggleBreakpoints. The first getBreakpointType call during that toggle
 * returns the forced type and clears the flag. The finally block clears it again in case no type
 * was asked for or the toggle threw.
 */
package com.velrator.cdt.debug.ui.breakpoint;

import org.eclipse.cdt.dsf.debug.internal.ui.DisassemblyToggleBreakpointsTarget;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

public class VelratorDisassemblyToggleBreakpointsTarget extends DisassemblyToggleBreakpointsTarget {
    private boolean userSpecifiedBreakpoint = false;
    private BreakpointType userSpecifiedBreakpointType = BreakpointType.Hardware;

    @Override
    protected int getBreakpointType() {
        // Example: toggleUserSpecifiedBreakpoint with Hardware returns Hardware's type to the
        // first query. Any later query in the same toggle gets the preference value.
        if(userSpecifiedBreakpoint){
            userSpecifiedBreakpoint = false;
            return userSpecifiedBreakpointType.getType();
        }
        return E2studioBreakpointSwitch.getBreakpointTypePreference();
    }

    public void toggleUserSpecifiedBreakpoint(IWorkbenchPart part, ISelection selection, BreakpointType breakpointType) throws CoreException {
        userSpecifiedBreakpoint = true;
        userSpecifiedBreakpointType = breakpointType;
        try {
            toggleBreakpoints(part, selection);
        } finally {
            userSpecifiedBreakpoint = false;
        }
    }

}
