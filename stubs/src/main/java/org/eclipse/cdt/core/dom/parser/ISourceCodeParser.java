/* Stand-in for Eclipse CDT's C/C++ parser (org.eclipse.cdt.core.dom.parser.ISourceCodeParser): a parser that reads a file into a syntax tree (the parser engine is not rebuilt here). Only the members that are called. */
package org.eclipse.cdt.core.dom.parser;

public interface ISourceCodeParser {
}
