/* Stand-in for Eclipse CDT's core build (org.eclipse.cdt.core.build.IToolChainManager): the service that knows the tool chains. Only the members that are called. */
package org.eclipse.cdt.core.build;

import java.util.Collection;

import org.eclipse.core.runtime.CoreException;

public interface IToolChainManager {
	Collection<IToolChain> getAllToolChains() throws CoreException;

	void addToolChain(IToolChain toolChain);

	void removeToolChain(IToolChain toolChain);

	/** The tool chains whose properties hold every key with its value. */
	Collection<IToolChain> getToolChainsMatching(java.util.Map<String, String> properties) throws CoreException;
}
