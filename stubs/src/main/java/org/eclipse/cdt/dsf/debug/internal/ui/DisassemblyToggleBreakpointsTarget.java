/* Stand-in for Eclipse CDT's breakpoint toggling in the disassembly view (org.eclipse.cdt.dsf.debug.internal.ui.DisassemblyToggleBreakpointsTarget). The C breakpoint engine (breakpoint
 * model, debugger back end) is not part of this installation, so, like the editor's ToggleBreakpointAdapter
 * stand-in, it offers no toggle and answers each request with an error that says so. */
package org.eclipse.cdt.dsf.debug.internal.ui;

import org.eclipse.cdt.debug.internal.ui.actions.breakpoints.ToggleBreakpointAdapter;

public class DisassemblyToggleBreakpointsTarget extends ToggleBreakpointAdapter {
}
