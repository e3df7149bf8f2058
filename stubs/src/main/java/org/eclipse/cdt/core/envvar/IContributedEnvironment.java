/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.core.envvar.IContributedEnvironment): the
 * environment variables contributed to a configuration. Only the members that are called. */
package org.eclipse.cdt.core.envvar;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;

public interface IContributedEnvironment {

	/**
	 * Contributes the variable to the configuration; op is one of IEnvironmentVariable.ENVVAR_*, the
	 * delimiter joins a prepended or appended value to the one already contributed.
	 */
	IEnvironmentVariable addVariable(String name, String value, int op, String delimiter,
			ICConfigurationDescription des);

	/** The variable contributed to the configuration under the name; null if none. */
	IEnvironmentVariable getVariable(String name, ICConfigurationDescription des);
}
