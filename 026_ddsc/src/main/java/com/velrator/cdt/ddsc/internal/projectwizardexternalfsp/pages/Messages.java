/*
 * Holds the page's localized UI strings as public static fields, which NLS fills from a properties
 * bundle when the class loads.
 */
package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.pages;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the bundle (messages.properties and its locale variants in this package); each
	 * field name must match a key in it.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.pages.messages"; //$NON-NLS-1$

	/**
	 * The description, group label, select label and progress task strings are used as
	 * MessageFormat patterns with the family display name as argument.
	 */
	public static String PageExistingLibraryDetails_DefaultWizardDescription;
	public static String PageExistingLibraryDetails_ExistingLibrariesLabel;
	public static String PageExistingLibraryDetails_ExistingLinkerScripts;
	public static String PageExistingLibraryDetails_LibraryIncludePaths;
	public static String PageExistingLibraryDetails_SelectLibraryLabel;
	public static String PageExistingLibraryDetails_ProgressConfiguringWizard;

	public static String PageProjectDetails_DefaultWizardDescription;
	public static String PageProjectDetails_NoToolchainSelected;
	public static String PageProjectDetails__NoToolchainsAvailable;
	public static String PageProjectDetails_Columns_Toolchains;
	public static String PageProjectDetails_NoToolchainVersionSelected;
	public static String PageProjectDetails_ProgressConfiguringWizard;
	public static String PageProjectDetails_FetchingToolchainData;
	public static String PageProjectDetails_FetchingDebuggers;
	public static String PageProjectDetails_Group_Debugger;
	public static String PageProjectDetails_Group_Toolchains;
	public static String PageProjectDetails_ToolchainVersionPredefined;

	public static String InvalidFamilyContextName;

	public static String Keyword_None;

	/**
	 * MessageFormat pattern wrapped around the family display name; InvalidFamilyContextName is
	 * used instead when the model has no family context.
	 */
	public static String VelratorFamily;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated; every string is read through the static fields.
	 */
	private Messages() {
	}
}
