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

	/**
	 * The value resolved as resolveValue does, split into its items: at the list delimiter when
	 * one is given, else at white space (a list macro's text value holds its items separated by
	 * spaces). An empty result gives an empty array.
	 */
	default String[] resolveStringListValue(String value, String nonexistentMacrosValue, String listDelimiter,
			ICConfigurationDescription cfg) throws CdtVariableException {
		String resolved = resolveValue(value, nonexistentMacrosValue, listDelimiter == null ? " " : listDelimiter, cfg); //$NON-NLS-1$
		if (resolved == null || resolved.isBlank()) {
			return new String[0];
		}
		String separator = listDelimiter == null ? "\\s+" : java.util.regex.Pattern.quote(listDelimiter); //$NON-NLS-1$
		return java.util.Arrays.stream(resolved.trim().split(separator)).filter(s -> !s.isEmpty()).toArray(String[]::new);
	}

	/** The variables defined for the configuration. */
	ICdtVariable[] getVariables(ICConfigurationDescription cfg);
}
