/* Stand-in for Eclipse CDT's build variables (org.eclipse.cdt.utils.cdtvariables.CdtVariableResolver):
 * replaces each ${name} of a text with the value the substitutor gives. Only the members that are called. */
package org.eclipse.cdt.utils.cdtvariables;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.cdtvariables.CdtVariableException;

public class CdtVariableResolver {

	private static final Pattern MACRO = Pattern.compile("\\$\\{([^${}]+)\\}"); //$NON-NLS-1$

	private CdtVariableResolver() {
	}

	/** The reference to a variable in text: ${name}. */
	public static String createVariableReference(String name) {
		return "${" + name + "}"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The text with its macros resolved; macros inside a resolved value are resolved as well. */
	public static String resolveToString(String string, IVariableSubstitutor substitutor) throws CdtVariableException {
		if (string == null || substitutor == null) {
			return string;
		}
		String result = string;
		for (int depth = 0; depth < 32; depth++) {
			Matcher m = MACRO.matcher(result);
			if (!m.find()) {
				break;
			}
			StringBuilder out = new StringBuilder();
			do {
				String value = substitutor.resolveToString(m.group(1));
				m.appendReplacement(out, Matcher.quoteReplacement(value == null ? "" : value)); //$NON-NLS-1$
			} while (m.find());
			m.appendTail(out);
			result = out.toString();
		}
		return result;
	}
}
