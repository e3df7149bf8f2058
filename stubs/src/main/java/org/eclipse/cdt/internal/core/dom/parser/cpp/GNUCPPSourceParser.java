/* Stand-in for Eclipse CDT's C/C++ parser (org.eclipse.cdt.internal.core.dom.parser.cpp.GNUCPPSourceParser): the GNU C++ parser, made with the scanner, the parse mode, the log, the C++ extensions and the index; the parser engine is not rebuilt here. Only the members that are called. */
package org.eclipse.cdt.internal.core.dom.parser.cpp;

import org.eclipse.cdt.core.dom.parser.ISourceCodeParser;
import org.eclipse.cdt.core.dom.parser.cpp.ICPPParserExtensionConfiguration;
import org.eclipse.cdt.core.index.IIndex;
import org.eclipse.cdt.core.parser.IParserLogService;
import org.eclipse.cdt.core.parser.IScanner;
import org.eclipse.cdt.core.parser.ParserMode;

public class GNUCPPSourceParser implements ISourceCodeParser {

	public GNUCPPSourceParser(IScanner scanner, ParserMode parserMode, IParserLogService logService,
			ICPPParserExtensionConfiguration config, IIndex index) {
	}
}
