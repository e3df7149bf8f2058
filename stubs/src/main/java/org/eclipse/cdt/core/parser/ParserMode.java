/* Stand-in for Eclipse CDT's C/C++ parser (org.eclipse.cdt.core.parser.ParserMode): how much of a file a parser reads. Only the members that are called. */
package org.eclipse.cdt.core.parser;

public enum ParserMode {
	COMPLETE_PARSE
}
