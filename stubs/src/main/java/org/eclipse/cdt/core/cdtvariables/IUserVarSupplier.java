/* Stand-in for Eclipse CDT's build variables (org.eclipse.cdt.core.cdtvariables.IUserVarSupplier):
 * the build macros a user defines for a configuration. Only the members that are called. */
package org.eclipse.cdt.core.cdtvariables;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;

public interface IUserVarSupplier {
	ICdtVariable createMacro(ICdtVariable copy, ICConfigurationDescription contextData);

	/** Defines (or replaces) the macro of that name for the configuration; returns it. */
	ICdtVariable createMacro(String macroName, int type, String value, ICConfigurationDescription contextData);

	/** A list macro; its text value is the items separated by spaces. */
	ICdtVariable createMacro(String macroName, int type, String[] value, ICConfigurationDescription contextData);

	ICdtVariable[] getMacros(ICConfigurationDescription contextData);
}
