/* Stand-in for Eclipse CDT's managed build macros (org.eclipse.cdt.managedbuilder.macros.IConfigurationBuildMacroSupplier):
 * supplies the build macros of a configuration; a tool chain names its class in buildDefinitions. */
package org.eclipse.cdt.managedbuilder.macros;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;

public interface IConfigurationBuildMacroSupplier {
	/** The macro of that name for the configuration, or null when this supplier has none. */
	IBuildMacro getMacro(String macroName, IConfiguration configuration, IBuildMacroProvider provider);

	/** Every macro this supplier has for the configuration. */
	IBuildMacro[] getMacros(IConfiguration configuration, IBuildMacroProvider provider);
}
