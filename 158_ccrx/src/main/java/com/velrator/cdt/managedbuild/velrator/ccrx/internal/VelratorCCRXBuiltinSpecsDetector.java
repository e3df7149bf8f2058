/*
 * Registers a built-in specs detector for the CCRX toolchain that returns no options and has no
 * option parsers, so no built-in language settings are collected from compiler output. The clone
 * methods only narrow the return type of the inherited copies.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.internal;

import java.util.Collections;
import java.util.List;

import org.eclipse.cdt.core.language.settings.providers.ILanguageSettingsEditableProvider;
import org.eclipse.cdt.managedbuilder.language.settings.providers.ToolchainBuiltinSpecsDetector;

public class VelratorCCRXBuiltinSpecsDetector extends ToolchainBuiltinSpecsDetector implements ILanguageSettingsEditableProvider {
	/**
	 * Returned by getToolchainId and ties the detector to the CCRX base toolchain definition.
	 */
	private static final String CCRX_TOOLCHAIN_ID = "com.velrator.cdt.managedbuild.velrator.ccrx.base.toolchain";

	public VelratorCCRXBuiltinSpecsDetector() {
	}

	/**
	 * Get the toolchain ID
	 *
	 * @see org.eclipse.cdt.managedbuilder.language.settings.providers.ToolchainBuiltinSpecsDetector#getToolchainId()
	 */
	@Override
	public String getToolchainId() {
		return CCRX_TOOLCHAIN_ID;
	}

	/**
	 * Returns no options, so nothing is parsed from the output line
	 *
	 * @see org.eclipse.cdt.managedbuilder.language.settings.providers.AbstractBuiltinSpecsDetector#parseOptions(java.lang.String)
	 */
	@Override
	protected List<String> parseOptions(String line) {
		return Collections.emptyList();
	}

	@Override
	protected AbstractOptionParser[] getOptionParsers() {
		// With an empty array, no parser is run on any output line.
		return new AbstractOptionParser[0];
	}

	@Override
	public VelratorCCRXBuiltinSpecsDetector cloneShallow() throws CloneNotSupportedException{
		return (VelratorCCRXBuiltinSpecsDetector)super.cloneShallow();
	}

	@Override
	public VelratorCCRXBuiltinSpecsDetector clone() throws CloneNotSupportedException {
		return (VelratorCCRXBuiltinSpecsDetector)super.clone();
	}

}
