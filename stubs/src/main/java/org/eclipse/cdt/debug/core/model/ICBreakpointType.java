/* Stand-in for Eclipse CDT's debug model (org.eclipse.cdt.debug.core.model.ICBreakpointType): the type bits of a
 * C breakpoint. Only the members that are called. */
package org.eclipse.cdt.debug.core.model;

public interface ICBreakpointType {
	int REGULAR = 0x0;
	int TEMPORARY = 0x1;
	int HARDWARE = 0x2;
	int SOFTWARE = 0x4;

	/** The type bits of the breakpoint. */
	int getType() throws org.eclipse.core.runtime.CoreException;
}
