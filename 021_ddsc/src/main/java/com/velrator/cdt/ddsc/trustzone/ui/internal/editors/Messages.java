/*
 * Supplies localized labels for the secure bundle editor and the smart bundle viewer: tab names,
 * column headers, field labels and three security zone names. NLS fills each public static field
 * from the properties bundle named below when the class loads, matching property keys to field
 * names.
 */
package com.velrator.cdt.ddsc.trustzone.ui.internal.editors;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * If a key is missing from the properties file, NLS fills the field with a missing-message
	 * text instead of leaving it null.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.trustzone.ui.internal.editors.messages"; //$NON-NLS-1$

	public static String SecureBundleEditor_Secure_Bundle_Lbl;

	public static String SmartBundleViewer_Core_Column;
	public static String SmartBundleViewer_Device_Label;
	public static String SmartBundleViewer_FspVersion_Label;
	public static String SmartBundleViewer_Name_Column;
	public static String SmartBundleViewer_Security_Column;
	public static String SmartBundleViewer_Size_Column;
	public static String SmartBundleViewer_Start_Column;
	/**
	 * The three zone names used to label security values, one per zone.
	 */
	public static String SmartBundleViewer_Security_Non_Secure;
	public static String SmartBundleViewer_Security_Non_Secure_Callable;
	public static String SmartBundleViewer_Security_Secure;
	public static String SmartBundleViewer_Zones_Label;
	public static String SmartBundleViewer_Tab_Memory;
	public static String SmartBundleViewer_Tab_Peripherals;
	public static String SmartBundleViewer_Tab_Summary;
	public static String SmartBundleViewer_Tab_Symbols;
	public static String SmartBundleViewer_Timestamp_Label;
	public static String SmartBundleViewer_Value_Column;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
