/* Stand-in for Eclipse CDT's debug model (org.eclipse.cdt.debug.core.model): ICLineBreakpoint. Only the members that are called. */
package org.eclipse.cdt.debug.core.model;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.ILineBreakpoint;

public interface ICLineBreakpoint extends ICBreakpoint, ILineBreakpoint {
	String getSourceHandle() throws CoreException;

	String getAddress() throws CoreException;

	/** The function the breakpoint is set on, or null. */
	String getFunction() throws CoreException;

	/** The name of the source file the breakpoint is set in, or null. */
	String getFileName() throws CoreException;
}

