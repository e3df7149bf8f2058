/*
 * Holds the localised strings for the import dialog. When the class loads, NLS fills each public
 * static String field from the "messages" bundle in this package, matching keys to field names.
 */
package com.velrator.cdt.ddsc.module.selection.internal.dialogs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Built from the package name, so the bundle must sit in this package and use the key names of
	 * the fields below.
	 */
	private static final String BUNDLE_NAME = Messages.class.getPackageName()+".messages"; //$NON-NLS-1$
	public static String ImportModuleDialog_BrowseLicense;
	public static String ImportModuleDialog_BrowseLocalFile;
	public static String ImportModuleDialog_ColumnPackDescription;
	public static String ImportModuleDialog_ColumnPackName;
	public static String ImportModuleDialog_ColumnPackVersion;
	public static String ImportModuleDialog_GroupImportLocalFileSystem;
	public static String ImportModuleDialog_GroupImportRemoteServer;
	public static String ImportModuleDialog_LabelBrowseLocalPack;
	public static String ImportModuleDialog_LabelLicenseFile;
	public static String ImportModuleDialog_LabelRemoteServerLocation;
	public static String ImportModuleDialog_QueryServer;
	public static String ImportModuleDialog_Title;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The class only holds static fields, so it is never instantiated.
	 */
	private Messages() {}

}
