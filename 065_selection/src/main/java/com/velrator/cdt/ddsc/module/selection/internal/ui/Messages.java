/*
 * Holds the localized strings used by the module selection widgets and label providers. NLS fills
 * each public static field from the message bundle entry whose key matches the field name.
 */
package com.velrator.cdt.ddsc.module.selection.internal.ui;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("restriction")
public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.module.selection.internal.ui.messages"; //$NON-NLS-1$

	public static String ComponentsPage_FilterBar_Category_Label;
	public static String ComponentsPage_FilterBar_Category_Component;
	public static String ComponentsPage_FilterBar_Category_Vendor;   
	public static String ComponentsPage_FilterBar_Filter_Label; 
	public static String ComponentsPage_FilterBar_Search_Label;

	public static String ModuleOwnerDrawLabelProvider_Pack_ToolTip;
	public static String ModuleOwnerDrawLabelProvider_PackMissing_ToolTip;
	public static String ModuleOwnerDrawLabelProvider_Warnings_ToolTip;
    
	public static String ViewerFilterModulesUserAll_ComponentsFilterAll;
    public static String ViewerFilterModulesUserFSP_ComponentsFilterFSPOnly;
    public static String ViewerFilterModulesUserNonFSP_ComponentsFilterNonFSPOnly;

	static {
		// Runs once when the class loads, so every field is filled before any widget reads it.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private constructor, because only the static fields are used.
	 */
	private Messages() {}
}
