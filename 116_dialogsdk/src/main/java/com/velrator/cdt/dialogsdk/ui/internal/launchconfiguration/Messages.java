/*
 * Gives the executable tab its localized labels, tooltips, dialog titles and validation messages
 * as public static string fields. At class load, the static block fills each field from the
 * "messages" resource bundle in this package by matching its key to the field name. Callers read
 * the fields directly, so adding a string needs a new field here and a matching key in the bundle.
 */
package com.velrator.cdt.dialogsdk.ui.internal.launchconfiguration;

import org.eclipse.osgi.util.NLS;

/**
 * Messages resource accessor class using OSGi NLS capabilities.
 */
public class Messages extends NLS {

	/**
	 * The bundle name is built from this class's package, so the properties file must sit in the
	 * same package.
	 */
	private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$

	public static String ExecutableTab_applicationLabel;

	public static String ExecutableTab_applicationTip;

	public static String ExecutableTab_BinLabel;

	public static String ExecutableTab_buildConfigLabel;

	public static String ExecutableTab_buildConfigLabelTip;

	public static String ExecutableTab_chooseProgramLabel;

	public static String ExecutableTab_isValidErrorProject;

	public static String ExecutableTab_isValidErrorUnexpected;

	public static String ExecutableTab_isValidWarningBin1;

	public static String ExecutableTab_isValidWarningBinEmpty;

	public static String ExecutableTab_isValidWarningBinMulti;

	public static String ExecutableTab_isValidWarningBinToolchain;

	public static String ExecutableTab_isValidWarningToolchain;

	public static String ExecutableTab_ProgSelLabel;

	public static String ExecutableTab_projectLabel;

	public static String ExecutableTab_QualLabel;

	public static String ExecutableTab_searchLabel;

	public static String ExecutableTab_tabName;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor blocks instantiation, so the messages are reached only through the
	 * static fields.
	 */
	private Messages() {
	}
}
