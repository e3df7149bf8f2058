package com.velrator.cdt.managedbuild.velrator.core.language;

import org.eclipse.cdt.core.dom.parser.ISourceCodeParser;
import org.eclipse.cdt.core.dom.parser.cpp.ICPPParserExtensionConfiguration;
import org.eclipse.cdt.core.index.IIndex;
import org.eclipse.cdt.core.parser.IParserLogService;
import org.eclipse.cdt.core.parser.IScanner;
import org.eclipse.cdt.core.parser.ParserMode;
import org.eclipse.cdt.internal.core.dom.parser.cpp.GNUCPPSourceParser;

/**
 * The parser of the extended C++ language: CDT's GNU C++ parser, made with the scanner, the parse mode, the
 * GNU C++ extensions and the index.
 */
public class VelratorCPPSourceParser extends GNUCPPSourceParser implements ISourceCodeParser {

	public VelratorCPPSourceParser(IScanner scanner, ParserMode parserMode, IParserLogService log,
			ICPPParserExtensionConfiguration config, IIndex index) {
		super(scanner, parserMode, log, config, index);
	}
}
