/* Stand-in for Eclipse CDT's breakpoint toggling in the disassembly view (org.eclipse.cdt.dsf.debug.internal.ui.DisassemblyToggleBreakpointsTarget). The C breakpoint engine (breakpoint
 * model, debugger back end) is not part of this installation, so this plain stand-in offers no toggle and answers
 * each request with an error that says so. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.internal.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTargetExtension;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

public class DisassemblyToggleBreakpointsTarget implements IToggleBreakpointsTargetExtension {
	private static final String PLUGIN_ID = "org.eclipse.cdt.debug.ui"; //$NON-NLS-1$

	/** The type (regular 0, hardware, software ...) of the breakpoints this target creates. */
	protected int getBreakpointType() {
		return 0;
	}

	private CoreException unavailable() {
		return new CoreException(new Status(IStatus.ERROR, PLUGIN_ID,
				"C/C++ breakpoints (type " + getBreakpointType() + ") need the C debugger, which is not installed")); //$NON-NLS-1$ //$NON-NLS-2$
	}


	@Override
	public void toggleBreakpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
		throw unavailable();
	}

	@Override
	public boolean canToggleBreakpoints(IWorkbenchPart part, ISelection selection) {
		return false;
	}

	@Override
	public void toggleLineBreakpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
		throw unavailable();
	}

	@Override
	public boolean canToggleLineBreakpoints(IWorkbenchPart part, ISelection selection) {
		return false;
	}

	@Override
	public void toggleMethodBreakpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
		throw unavailable();
	}

	@Override
	public boolean canToggleMethodBreakpoints(IWorkbenchPart part, ISelection selection) {
		return false;
	}

	@Override
	public void toggleWatchpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
		throw unavailable();
	}

	@Override
	public boolean canToggleWatchpoints(IWorkbenchPart part, ISelection selection) {
		return false;
	}
}
