/* Stand-in for Eclipse CDT's C/C++ parser (org.eclipse.cdt.core.dom.parser.AbstractCLikeLanguage): a C-like language
 * that CDT's language extension point (org.eclipse.cdt.core.language) declares: its id and linkage, and the scanner
 * and parser configurations it reads files with. The parser engine that reads files with them is not rebuilt here.
 * Only the members that are called. */
package org.eclipse.cdt.core.dom.parser;

import org.eclipse.cdt.core.index.IIndex;
import org.eclipse.cdt.core.parser.IParserLogService;
import org.eclipse.cdt.core.parser.IScanner;
import org.eclipse.cdt.core.parser.IScannerInfo;
import org.eclipse.cdt.core.parser.ParserLanguage;
import org.eclipse.cdt.core.parser.ParserMode;

public abstract class AbstractCLikeLanguage {

	/** The id the language is declared under. */
	public abstract String getId();

	public abstract int getLinkageID();

	/** The C or C++ parser extensions of the language. */
	protected abstract Object getParserExtensionConfiguration();

	protected abstract ISourceCodeParser createParser(IScanner scanner, ParserMode parserMode, IParserLogService logService, IIndex index);

	protected abstract ParserLanguage getParserLanguage();

	protected abstract IScannerExtensionConfiguration getScannerExtensionConfiguration(IScannerInfo info);
}
