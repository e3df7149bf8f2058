/*
 * Holds the localized UI strings for the toolchain browse dialog, path checks and toolchain viewer
 * as public static fields. NLS fills these fields from the properties bundle named by BUNDLE_NAME
 * when the class is first loaded. Each field name must match a key in that bundle.
 */
package com.velrator.cdt.newtoolchainmanagement.ui;

import org.eclipse.osgi.util.NLS;

/**
 * 
 * UI messages.
 */
@Deprecated(forRemoval = true)
public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, from which NLS also resolves locale-specific variants.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.newtoolchainmanagement.ui.messages"; //$NON-NLS-1$

	/**
	 * NLS assigns these fields by reflection and matches them to keys by name, so renaming a field
	 * without renaming its key leaves it without its intended text.
	 */
	public static String ToolchainBrowseDialog_Browse;
	public static String ToolchainBrowseDialog_DialogTitle;
	public static String ToolchainBrowseDialog_DuplicatePath_Error;
	public static String ToolchainBrowseDialog_ExamplePaths;
	public static String ToolchainBrowseDialog_Title;
	public static String ToolchainBrowseDialog_Location;
	public static String ToolchainBrowseDialog_14;
	public static String ToolchainBrowseDialog_15;
	public static String ToolchainBrowseDialog_16;
	public static String ToolchainBrowseDialog_FoundMessage;
	public static String ToolchainBrowseDialog_InvalidPath_Error;
	public static String ToolchainBrowseDialog_NoToolchainFound_Error;
	public static String ToolchainBrowseDialog_UnsupportedVersion_Error;
	public static String ToolchainPathModifier_InvalidToolchainPath;
	public static String ToolchainPathModifier_Message_NoCompilerFound_1;
	public static String ToolchainPathModifier_Message_NoCompilerFound_2;
	public static String ToolchainViewer_Add_ButtonText;
	public static String ToolchainViewer_Download_ButtonText;
	public static String ToolchainViewer_ToolchainType_ColumnHeader;
	public static String ToolchainViewer_InstallationPath_ColumnHeader;
	public static String ToolchainViewer_Remove_Scan_ButtonText;
	public static String ToolchainViewer_Scan_ButtonText;
	public static String ToolchainViewer_Menu_CopyPath;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor keeps the class from being instantiated, so it is used only through
	 * its static fields.
	 */
	private Messages() {
	}
}
