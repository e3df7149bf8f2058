/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable):
 * an environment variable of a build and how it changes the value already set. */
package org.eclipse.cdt.managedbuilder.envvar;

import org.eclipse.cdt.core.envvar.IEnvironmentVariable;

public interface IBuildEnvironmentVariable extends IEnvironmentVariable {
	int ENVVAR_REPLACE = 1;
	int ENVVAR_REMOVE = 2;
	int ENVVAR_PREPEND = 3;
	int ENVVAR_APPEND = 4;

	int getOperation();

	String getDelimiter();
}
