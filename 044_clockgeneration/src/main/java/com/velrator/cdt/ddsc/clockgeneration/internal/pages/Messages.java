/*
 * Holds localized strings for the clock generation pages. At class load the static block calls
 * NLS.initializeMessages, which fills each public static String field from the messages properties
 * bundle by matching each key to a field name.
 */
package com.velrator.cdt.ddsc.clockgeneration.internal.pages;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.clockgeneration.internal.pages.messages"; //$NON-NLS-1$

	public static String PageClockGen_PageName;
	public static String PageClockGen_PageShortName;
	public static String PageClockGen_PageDescription;
	public static String PageClockGen_SummaryDescription;
	public static String PageClockGen_RestoreSettings;
	public static String PageClockGen_RestoreSettingsConfirmation;

	public static String PageClockGen_SecureClocksItem_Text;
	public static String PageClockGen_SecureClocksItem_ToolTipText;
	public static String PageClockGen_NonSecureClocksItem_ToolTipText;
	public static String PageClockGen_OverrideClocksItem_Text;
	public static String PageClockGen_OverrideClocksItem_ToolTipText;
	public static String PageClockGen_RestoreDefaultsItem_Text;
	public static String PageClockGen_RestoreDefaultsItem_ToolTipText;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated; its strings are read as static fields.
	 */
	private Messages() {
	}
}
