/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.envvar.IConfigurationEnvironmentVariableSupplier):
 * a tool chain's supplier of environment variables for a configuration (its envVarSupplier). */
package org.eclipse.cdt.managedbuilder.envvar;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;

public interface IConfigurationEnvironmentVariableSupplier {
	IBuildEnvironmentVariable getVariable(String variableName, IConfiguration configuration,
			IEnvironmentVariableProvider provider);

	IBuildEnvironmentVariable[] getVariables(IConfiguration configuration, IEnvironmentVariableProvider provider);
}
