/* Stand-in for Eclipse CDT's managed build macros (org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider): expands ${Name} build macros in the context of a configuration. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.macros;

public interface IBuildMacroProvider {
	int CONTEXT_FILE = 1;
	int CONTEXT_OPTION = 2;
	int CONTEXT_CONFIGURATION = 3;
	int CONTEXT_WORKSPACE = 5;
	int CONTEXT_TOOL = 8;

	/**
	 * The value with each macro of the context (for CONTEXT_CONFIGURATION an IConfiguration)
	 * expanded; an unknown macro becomes nonexistentMacrosValue.
	 */
	String resolveValueToMakefileFormat(String value, String nonexistentMacrosValue, String listDelimiter,
			int contextType, Object contextData) throws BuildMacroException;

	/** Expands the macros of the value in the context. */
	default String resolveValue(String value, String nonexistentMacrosValue, String listDelimiter, int contextType,
			Object contextData) throws BuildMacroException {
		return resolveValueToMakefileFormat(value, nonexistentMacrosValue, listDelimiter, contextType, contextData);
	}

	/** Each value with the macros of the context expanded. */
	default String[] resolveStringListValues(String[] values, String nonexistentMacrosValue, String listDelimiter,
			int contextType, Object contextData) throws BuildMacroException {
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = resolveValueToMakefileFormat(values[i], nonexistentMacrosValue, listDelimiter, contextType,
					contextData);
		}
		return result;
	}
}
