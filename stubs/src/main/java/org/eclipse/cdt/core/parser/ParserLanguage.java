/* Stand-in for Eclipse CDT's C/C++ parser (org.eclipse.cdt.core.parser.ParserLanguage): the language a parser reads. Only the members that are called. */
package org.eclipse.cdt.core.parser;

public enum ParserLanguage {
	C, CPP
}
