/* Stand-in for Eclipse CDT's org.eclipse.cdt.core.envvar.IEnvironmentVariable: an environment variable of a build. Only the members that are called. */
package org.eclipse.cdt.core.envvar;

public interface IEnvironmentVariable {
	String getName();

	String getValue();
}
