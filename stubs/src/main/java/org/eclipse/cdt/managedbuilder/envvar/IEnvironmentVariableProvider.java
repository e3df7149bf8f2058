/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.envvar.IEnvironmentVariableProvider):
 * the provider that asks the suppliers for a build's environment. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.envvar;

public interface IEnvironmentVariableProvider {
	/** The build environment of the configuration. */
	org.eclipse.cdt.core.envvar.IEnvironmentVariable[] getVariables(org.eclipse.cdt.managedbuilder.core.IConfiguration cfg,
			boolean resolveMacros);
}
