/* Stand-in for Eclipse CDT's formatter entry (org.eclipse.cdt.internal.corext.util.CodeFormatterUtil): the C code formatter engine is not rebuilt; formatting here only brings the line ends to the given separator. Only the members that are called. */
package org.eclipse.cdt.internal.corext.util;

import java.util.Map;

import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

public class CodeFormatterUtil {

	/**
	 * Returns the edit that formats the source, or null when it needs no change.
	 */
	public static TextEdit format(int kind, String source, int indentationLevel, String lineSeparator, Map<String, ?> options) {
		String formatted = source.replaceAll("\\r?\\n", java.util.regex.Matcher.quoteReplacement(lineSeparator)); //$NON-NLS-1$
		return formatted.equals(source) ? null : new ReplaceEdit(0, source.length(), formatted);
	}
}
