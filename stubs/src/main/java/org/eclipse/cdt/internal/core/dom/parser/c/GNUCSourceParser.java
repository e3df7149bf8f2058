/* Stand-in for Eclipse CDT's C/C++ parser (org.eclipse.cdt.internal.core.dom.parser.c.GNUCSourceParser): the GNU C parser, made with the scanner, the parse mode, the log, the C extensions and the index; the parser engine is not rebuilt here. Only the members that are called. */
package org.eclipse.cdt.internal.core.dom.parser.c;

import org.eclipse.cdt.core.dom.parser.ISourceCodeParser;
import org.eclipse.cdt.core.dom.parser.c.ICParserExtensionConfiguration;
import org.eclipse.cdt.core.index.IIndex;
import org.eclipse.cdt.core.parser.IParserLogService;
import org.eclipse.cdt.core.parser.IScanner;
import org.eclipse.cdt.core.parser.ParserMode;

public class GNUCSourceParser implements ISourceCodeParser {

	public GNUCSourceParser(IScanner scanner, ParserMode parserMode, IParserLogService logService,
			ICParserExtensionConfiguration config, IIndex index) {
	}
}
