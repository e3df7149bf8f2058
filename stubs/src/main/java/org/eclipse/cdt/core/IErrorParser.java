/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.core.IErrorParser): a parser of build output lines. Only the members that are called. */
package org.eclipse.cdt.core;

public interface IErrorParser {
	/** True when the line was recognised (and consumed) by this parser. */
	boolean processLine(String line, ErrorParserManager eoParser);
}
