/* Stand-in for Eclipse CDT's formatter (org.eclipse.cdt.core.formatter.DefaultCodeFormatterConstants): option keys of the code formatter. Only the members that are used. */
package org.eclipse.cdt.core.formatter;

public class DefaultCodeFormatterConstants {
	/** Option holding the language of the code to format. */
	public static final String FORMATTER_LANGUAGE = "org.eclipse.cdt.core.formatter.language"; //$NON-NLS-1$
}
