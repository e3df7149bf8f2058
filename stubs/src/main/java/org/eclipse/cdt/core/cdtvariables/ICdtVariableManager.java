/* Stand-in for Eclipse CDT's build variables (org.eclipse.cdt.core.cdtvariables.ICdtVariableManager): expands ${Name} build variables of a configuration. Only the members that are called. */
package org.eclipse.cdt.core.cdtvariables;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;

public interface ICdtVariableManager {
	/**
	 * The value with each ${Name} replaced by the variable's value in the configuration's context
	 * (ConfigName, ProjName, ProjDirPath, or a workspace string variable); an unknown variable
	 * becomes nonexistentMacrosValue.
	 */
	String resolveValue(String value, String nonexistentMacrosValue, String listDelimiter, ICConfigurationDescription cfg)
			throws CdtVariableException;

	/** The variable of that name in the configuration's context (a user macro first), or null. */
	ICdtVariable getVariable(String name, ICConfigurationDescription cfg);

	/** The variables defined for the configuration. */
	ICdtVariable[] getVariables(ICConfigurationDescription cfg);
}
