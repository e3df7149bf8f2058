/* Stand-in for Eclipse CDT's debug model (org.eclipse.cdt.debug.core.model.ICBreakpoint): a C breakpoint with the
 * extensions debuggers attach to it. Only the members that are called. */
package org.eclipse.cdt.debug.core.model;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.IBreakpoint;

public interface ICBreakpoint extends IBreakpoint {

	/** The extension of the type that the debug model contributes to this breakpoint. */
	<V> V getExtension(String debugModelId, Class<V> extensionType) throws CoreException;

	/** Counts one more target where the breakpoint is installed; returns the new count. */
	int incrementInstallCount() throws CoreException;

	/** Counts one target fewer where the breakpoint is installed; returns the new count. */
	int decrementInstallCount() throws CoreException;
}
