/*
 * Holds the localised strings for the file filter dialog and the module selection page. When the
 * class loads, NLS.initializeMessages sets each of the 19 public static String fields from the
 * "messages" bundle in this package, matching keys to field names.
 */
package com.velrator.cdt.ddsc.module.selection.internal.pages;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * The bundle name comes from this package, so the properties file must be named messages and
	 * live beside this class.
	 */
	private static final String BUNDLE_NAME = Messages.class.getPackageName()+".messages"; //$NON-NLS-1$
	public static String DeselectedFileFilter_Label;
	public static String DeselectedFileFilter_Title;
	public static String PageModuleSelection_ColumnNameComponent;
	public static String PageModuleSelection_ColumnNameDescription;
	public static String PageModuleSelection_ColumnNameVariant;
	public static String PageModuleSelection_ColumnNameVersion;
	public static String PageModuleSelection_ComponentsSummaryHeading;
	public static String PageModuleSelection_ComponentsSummaryNone;
	public static String PageModuleSelection_PageDescription;
	public static String PageModuleSelection_PageName;
	public static String PageModuleSelection_PageShortName;
	public static String PageModuleSelection_PromptPacksChangedReload_Message;
	public static String PageModuleSelection_PromptPacksChangedReload_Title;
	public static String PageModuleSelection_SummaryDescription1;
	public static String PageModuleSelection_SummaryDescription2;
	public static String PageModuleSelection_Task_SelectingComponents;
	public static String PageModuleSelection_ToolItem_CollapseAll;
	public static String PageModuleSelection_ToolItem_ExpandAll;
	public static String PageModuleSelection_ToolItem_ExpandSelected;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor keeps the class static-only.
	 */
	private Messages() {}
}
