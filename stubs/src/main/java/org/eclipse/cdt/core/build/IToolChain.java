/* Stand-in for Eclipse CDT's core build (org.eclipse.cdt.core.build.IToolChain): a tool chain of the core build, with properties and build environment variables. Only the members that are called. */
package org.eclipse.cdt.core.build;

import org.eclipse.cdt.core.envvar.IEnvironmentVariable;

public interface IToolChain {
	/** The property naming the tool chain's CPU architecture. */
	String ATTR_ARCH = "arch"; //$NON-NLS-1$

	String getId();

	String getName();

	/** The build environment variable with the name; null if the tool chain sets none. */
	IEnvironmentVariable getVariable(String name);

	String getProperty(String key);

	void setProperty(String key, String value);
}
