/* Stand-in for Eclipse CDT's C/C++ parser (org.eclipse.cdt.core.parser.IScanner): the preprocessor that hands tokens to a parser. Only the members that are called. */
package org.eclipse.cdt.core.parser;

public interface IScanner {
}
