/* Stand-in for Eclipse CDT's org.eclipse.cdt.core.envvar.IEnvironmentVariable: an environment variable of a build. Only the members that are called. */
package org.eclipse.cdt.core.envvar;

public interface IEnvironmentVariable {
	/** How a contributed value joins the variable's value. */
	int ENVVAR_REPLACE = 1;
	int ENVVAR_REMOVE = 2;
	int ENVVAR_PREPEND = 3;
	int ENVVAR_APPEND = 4;

	String getName();

	String getValue();
}
