/* Stand-in for Eclipse CDT's environment (org.eclipse.cdt.internal.core.envvar.EnvironmentVariableManager):
 * the build environment manager. Only the members that are called. */
package org.eclipse.cdt.internal.core.envvar;

public class EnvironmentVariableManager {
	public static final UserDefinedEnvironmentSupplier fUserSupplier = new UserDefinedEnvironmentSupplier();
}
