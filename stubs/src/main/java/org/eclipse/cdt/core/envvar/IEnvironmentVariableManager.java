/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.core.envvar): IEnvironmentVariableManager. Only the members that are called. */
package org.eclipse.cdt.core.envvar;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;

public interface IEnvironmentVariableManager {
	IEnvironmentVariable[] getVariables(ICConfigurationDescription cfg, boolean resolveMacros);

	/** The variables contributed to the configurations (kept for the session). */
	default IContributedEnvironment getContributedEnvironment() {
		return org.eclipse.cdt.internal.core.envvar.ContributedEnvironment.getInstance();
	}
}

