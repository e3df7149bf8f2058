/* Stand-in for Eclipse CDT's formatter (org.eclipse.cdt.core.formatter.CodeFormatter): the kinds of code a formatter is asked to format. Only the members that are used. */
package org.eclipse.cdt.core.formatter;

public abstract class CodeFormatter {
	/** Kind used to format a whole translation unit. */
	public static final int K_TRANSLATION_UNIT = 0x08;
}
