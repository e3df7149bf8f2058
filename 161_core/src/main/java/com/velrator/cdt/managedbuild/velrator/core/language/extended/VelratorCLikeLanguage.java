/*
 * Sets up a C language for CDT's parsing framework that accepts min and max operators.
 * AbstractCLikeLanguage asks this class for a scanner configuration, a parser configuration and a
 * parser. It gets the shared VelratorExtensionConfiguration, the GNU C parser extensions and a
 * VelratorCSourceParser, along with C linkage and parser language. getDefault returns one static
 * instance, and getId reports the extendc id.
 */
package com.velrator.cdt.managedbuild.velrator.core.language.extended;

import com.velrator.cdt.managedbuild.velrator.core.language.VelratorCSourceParser;

import org.eclipse.cdt.core.dom.ILinkage;
import org.eclipse.cdt.core.dom.parser.AbstractCLikeLanguage;
import org.eclipse.cdt.core.dom.parser.IScannerExtensionConfiguration;
import org.eclipse.cdt.core.dom.parser.ISourceCodeParser;
import org.eclipse.cdt.core.dom.parser.c.GCCParserExtensionConfiguration;
import org.eclipse.cdt.core.dom.parser.c.ICParserExtensionConfiguration;
import org.eclipse.cdt.core.index.IIndex;
import org.eclipse.cdt.core.parser.IParserLogService;
import org.eclipse.cdt.core.parser.IScanner;
import org.eclipse.cdt.core.parser.IScannerInfo;
import org.eclipse.cdt.core.parser.ParserLanguage;
import org.eclipse.cdt.core.parser.ParserMode;

/* (non-Javadoc)
 *
 * Extended C language
 *  - Support min/max operator
 */
public class VelratorCLikeLanguage extends AbstractCLikeLanguage {
    private static final String EXTEND_ID = "com.velrator.cdt.managedbuild.velrator.core.extendc"; //$NON-NLS-1$

    /**
     * Static, so every instance and every scanInfo gets this same object. It is a separate object
     * from the one the C++ language holds.
     */
    protected static final VelratorExtensionConfiguration SCANNER_EXTENSION = new VelratorExtensionConfiguration();
    /**
     * One shared instance; nothing in this class keeps per-call state, so it can serve every
     * caller.
     */
    private static final VelratorCLikeLanguage DEFAULT_INSTANCE = new VelratorCLikeLanguage();

    protected static final GCCParserExtensionConfiguration C_GNU_PARSER_EXTENSION = GCCParserExtensionConfiguration
            .getInstance();

    public static VelratorCLikeLanguage getDefault() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public String getId() {
        return EXTEND_ID;
    }

    @Override
    public int getLinkageID() {
        // Bindings from this language are indexed under C linkage, the same as the standard C
        // language.
        return ILinkage.C_LINKAGE_ID;
    }

    @Override
    protected ICParserExtensionConfiguration getParserExtensionConfiguration() {
        // The same GCC configuration is passed to every parser that createParser builds.
        return C_GNU_PARSER_EXTENSION;
    }

    /**
     * The Velrator C parser gets the GNU C parser extensions, so GNU syntax stays accepted
     * alongside min/max.
     */
    @Override
    protected ISourceCodeParser createParser(IScanner scanner, ParserMode parserMode, IParserLogService log, IIndex index) {
        return new VelratorCSourceParser(scanner, parserMode, log, getParserExtensionConfiguration(), index);
    }

    @Override
    protected ParserLanguage getParserLanguage() {
        // Must agree with the C linkage and the C parser chosen above.
        return ParserLanguage.C;
    }

    @Override
    protected IScannerExtensionConfiguration getScannerExtensionConfiguration(IScannerInfo scanInfo) {
        // scanInfo is ignored, so the min/max scanner setup does not depend on project include or
        // macro settings.
        return SCANNER_EXTENSION;
    }
}
