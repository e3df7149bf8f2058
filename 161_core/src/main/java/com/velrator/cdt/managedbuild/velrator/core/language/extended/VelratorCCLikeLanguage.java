/*
 * Sets up a C++ language for CDT's parsing framework that accepts min and max operators.
 * AbstractCLikeLanguage asks this class for a scanner configuration, a parser configuration and a
 * parser. It gets the shared VelratorExtensionConfiguration, the GNU C++ parser extensions and a
 * VelratorCPPSourceParser, along with C++ linkage and parser language. getDefault returns one
 * static instance, and getId reports the extendcpp id.
 */
package com.velrator.cdt.managedbuild.velrator.core.language.extended;

import com.velrator.cdt.managedbuild.velrator.core.language.VelratorCPPSourceParser;

import org.eclipse.cdt.core.dom.ILinkage;
import org.eclipse.cdt.core.dom.parser.AbstractCLikeLanguage;
import org.eclipse.cdt.core.dom.parser.IScannerExtensionConfiguration;
import org.eclipse.cdt.core.dom.parser.ISourceCodeParser;
import org.eclipse.cdt.core.dom.parser.cpp.GPPParserExtensionConfiguration;
import org.eclipse.cdt.core.dom.parser.cpp.ICPPParserExtensionConfiguration;
import org.eclipse.cdt.core.index.IIndex;
import org.eclipse.cdt.core.parser.IParserLogService;
import org.eclipse.cdt.core.parser.IScanner;
import org.eclipse.cdt.core.parser.IScannerInfo;
import org.eclipse.cdt.core.parser.ParserLanguage;
import org.eclipse.cdt.core.parser.ParserMode;

/* (non-Javadoc)
 *
 * Extended C/C++ language
 *  - Support min/max operator
 */
public class VelratorCCLikeLanguage extends AbstractCLikeLanguage {
    private static final String EXTEND_ID = "com.velrator.cdt.managedbuild.velrator.core.extendcpp"; //$NON-NLS-1$

    /**
     * Static, so every instance and every scanInfo gets this same object.
     */
    protected static final VelratorExtensionConfiguration SCANNER_EXTENSION = new VelratorExtensionConfiguration();
    /**
     * One shared instance; nothing in this class keeps per-call state, so it can serve every
     * caller.
     */
    private static final VelratorCCLikeLanguage DEFAULT_INSTANCE = new VelratorCCLikeLanguage();

    protected static final GPPParserExtensionConfiguration CPP_GNU_PARSER_EXTENSION = GPPParserExtensionConfiguration
            .getInstance();

    public static VelratorCCLikeLanguage getDefault() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public String getId() {
        return EXTEND_ID;
    }

    @Override
    public int getLinkageID() {
        // Bindings from this language are indexed under C++ linkage, the same as the standard C++
        // language.
        return ILinkage.CPP_LINKAGE_ID;
    }

    @Override
    protected ICPPParserExtensionConfiguration getParserExtensionConfiguration() {
        // The same GNU C++ configuration is passed to every parser that createParser builds.
        return CPP_GNU_PARSER_EXTENSION;
    }

    /**
     * The Velrator C++ parser gets the GNU C++ parser extensions, so GNU syntax stays accepted
     * alongside min/max.
     */
    @Override
    protected ISourceCodeParser createParser(IScanner scanner, ParserMode parserMode, IParserLogService log, IIndex index) {
        return new VelratorCPPSourceParser(scanner, parserMode, log, getParserExtensionConfiguration(), index);
    }

    @Override
    protected ParserLanguage getParserLanguage() {
        // Must agree with the C++ linkage and the C++ parser chosen above.
        return ParserLanguage.CPP;
    }

    @Override
    protected IScannerExtensionConfiguration getScannerExtensionConfiguration(IScannerInfo scanInfo) {
        // scanInfo is ignored, so the min/max scanner setup does not depend on project include or
        // macro settings.
        return SCANNER_EXTENSION;
    }

}
