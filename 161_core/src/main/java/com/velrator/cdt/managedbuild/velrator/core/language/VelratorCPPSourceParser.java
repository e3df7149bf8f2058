package com.velrator.cdt.managedbuild.velrator.core.language;

import org.eclipse.cdt.core.dom.parser.ISourceCodeParser;
import org.eclipse.cdt.core.dom.parser.cpp.ICPPParserExtensionConfiguration;
import org.eclipse.cdt.core.index.IIndex;
import org.eclipse.cdt.core.parser.IParserLogService;
import org.eclipse.cdt.core.parser.IScanner;
import org.eclipse.cdt.core.parser.ParserMode;

/**
 * The parser of the extended C++ language, made with the scanner, the parse mode, the GNU C++ extensions and
 * the index. CDT's parser engine, which would read the file with them, is not rebuilt here.
 */
public class VelratorCPPSourceParser implements ISourceCodeParser {

	public VelratorCPPSourceParser(IScanner scanner, ParserMode parserMode, IParserLogService log,
			ICPPParserExtensionConfiguration config, IIndex index) {
	}
}
