/* Stand-in for Eclipse CDT's C/C++ parser (org.eclipse.cdt.core.parser.IParserLogService): where the parser logs. Only the members that are called. */
package org.eclipse.cdt.core.parser;

public interface IParserLogService {
}
