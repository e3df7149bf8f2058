/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.envvar.IEnvironmentVariableProvider):
 * the provider that asks the suppliers for a build's environment. No member is called. */
package org.eclipse.cdt.managedbuilder.envvar;

public interface IEnvironmentVariableProvider {
}
