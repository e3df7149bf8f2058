/*
 * Supplies a CDT built-in specs detector tied to the CCRH toolchain id. Its parseOptions returns
 * an empty list for every line, and it registers no option parsers. The two clone methods only
 * narrow their return type to this detector class, so callers need no cast of their own.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.internal;

import java.util.Collections;
import java.util.List;

import org.eclipse.cdt.core.language.settings.providers.ILanguageSettingsEditableProvider;
import org.eclipse.cdt.managedbuilder.language.settings.providers.AbstractLanguageSettingsOutputScanner;
import org.eclipse.cdt.managedbuilder.language.settings.providers.ToolchainBuiltinSpecsDetector;

/**
 * Velrator Builtin Sources C/C++
 *
 */
public class VelratorCCRHBuiltinSpecsDetector extends ToolchainBuiltinSpecsDetector implements ILanguageSettingsEditableProvider {

    private static final String CCRH_TOOLCHAIN_ID = "com.velrator.cdt.managedbuild.velrator.ccrh.base.toolchain";//$NON-NLS-1$

    @Override
    public String getToolchainId() {
        return CCRH_TOOLCHAIN_ID;
    }

    @Override
    protected List<String> parseOptions(final String line) {
        return Collections.emptyList();
    }

    @Override
    protected AbstractLanguageSettingsOutputScanner.AbstractOptionParser[] getOptionParsers() {
        // Returns an empty array rather than null, so any loop over the parsers runs zero times.
        return new AbstractLanguageSettingsOutputScanner.AbstractOptionParser[0];
    }

    @SuppressWarnings("null")
    @Override
    public VelratorCCRHBuiltinSpecsDetector cloneShallow() throws CloneNotSupportedException {
        return (VelratorCCRHBuiltinSpecsDetector) super.cloneShallow();
    }

    /**
     * The cast holds because the inherited clone copies this object's runtime class.
     */
    @SuppressWarnings("null")
    @Override
    public VelratorCCRHBuiltinSpecsDetector clone() throws CloneNotSupportedException {
        return (VelratorCCRHBuiltinSpecsDetector) super.clone();
    }
}
