/* Stand-in for Eclipse CDT's core build (org.eclipse.cdt.core.build.IToolChainProvider): adds its
 * tool chains to the tool chain manager. Only the members that are called. */
package org.eclipse.cdt.core.build;

import org.eclipse.core.runtime.CoreException;

public interface IToolChainProvider {
	String getId();

	default void init(IToolChainManager manager) throws CoreException {
		// no tool chains by default
	}
}
