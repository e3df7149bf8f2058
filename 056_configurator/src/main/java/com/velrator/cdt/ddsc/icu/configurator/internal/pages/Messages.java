/*
 * Holds the page's localized strings as static fields that NLS fills once, when the class is first
 * loaded, from a properties bundle beside this class. Each public field is matched by name to a
 * key in that bundle.
 */
package com.velrator.cdt.ddsc.icu.configurator.internal.pages;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	/**
	 * Resolves to this package's name plus ".messages", so the bundle must live in the same
	 * package.
	 */
	private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$
	public static String PageICUConfigurator_PageName;
	public static String PageICUConfigurator_PageShortName;
	public static String PageICUConfigurator_PageDescription;
	public static String PageICUConfigurator_PageSummaryDescription;

	public static String PageICUConfigurator_EventColumnName;
	public static String PageICUConfigurator_IsrColumnName;
	
	public static String PageICUConfigurator_AllocationsSectionName;
	public static String PageICUConfigurator_AllocationSlotColumnName;
	public static String PageICUConfigurator_AllocationEventColumnName;
	public static String PageICUConfigurator_AllocationIsrColumnName;
	public static String PageICUConfigurator_AllocationPriorityColumnName;
	
	public static String PageICUConfigurator_UserEventsSectionName;
	
	public static String PageICUConfigurator_CreateUserEventDlg_Title;
	public static String PageICUConfigurator_CreateUserEventDlg_Description;
	public static String PageICUConfigurator_SymbolISRErrorMessage;
	
	public static String PageICUConfigurator_NewUserEventToolItemName;
	public static String PageICUConfigurator_NewUserEventToolItemName_ToolTip;
	public static String PageICUConfigurator_RemoveUserEventToolItemName;
	public static String PageICUConfigurator_RemoveUserEventToolItemName_ToolTip;

	static {
		// Binds bundle keys to the same-named static fields; this must run before any field is
		// read, which class initialization guarantees.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
