/*
 * Built-in compiler settings detector tied to the CCRL toolchain through its ID. It supplies no
 * command-line options and no option parsers, so the output scanning done by the CDT base class
 * has nothing from this class to apply to compiler output. The clone overrides only narrow the
 * return type to this class, so callers need no cast.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.internal;

import java.util.Collections;
import java.util.List;

import org.eclipse.cdt.core.language.settings.providers.ILanguageSettingsEditableProvider;
import org.eclipse.cdt.managedbuilder.language.settings.providers.AbstractLanguageSettingsOutputScanner;
import org.eclipse.cdt.managedbuilder.language.settings.providers.ToolchainBuiltinSpecsDetector;

/**
 * Handle Toolchain built-in compiler settings discovery.
 *
 */
public class VelratorCCRLBuiltinSpecsDetector extends ToolchainBuiltinSpecsDetector implements ILanguageSettingsEditableProvider {
    /**
     * Returned by getToolchainId, which the CDT base class uses to find the toolchain this
     * detector serves.
     */
    private static final String CCRL_TOOLCHAIN_ID = "com.velrator.cdt.managedbuild.velrator.ccrl.base.toolChain"; //$NON-NLS-1$

    public VelratorCCRLBuiltinSpecsDetector() {
    }

    @Override
    public String getToolchainId() {
        return CCRL_TOOLCHAIN_ID;
    }

    @Override
    protected List<String> parseOptions(String commandLine) {
        return Collections.emptyList();
    }

    @Override
    protected AbstractLanguageSettingsOutputScanner.AbstractOptionParser[] getOptionParsers() {
        return new AbstractLanguageSettingsOutputScanner.AbstractOptionParser[] {};
    }

    /**
     * Clones object with client data sharing
     */
    @Override
    public VelratorCCRLBuiltinSpecsDetector cloneShallow() throws CloneNotSupportedException {
        return (VelratorCCRLBuiltinSpecsDetector) super.cloneShallow();
    }

    /**
     * Clones object without client data sharing
     */
    @Override
    public VelratorCCRLBuiltinSpecsDetector clone() throws CloneNotSupportedException {
        return (VelratorCCRLBuiltinSpecsDetector) super.clone();
    }
}
