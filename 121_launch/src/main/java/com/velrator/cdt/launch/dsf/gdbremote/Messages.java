/*
 * Holds localized UI strings for the remote GDB launch tabs and delegate. Eclipse NLS fills these
 * fields from a properties bundle when the class is first loaded.
 */
package com.velrator.cdt.launch.dsf.gdbremote;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * NLS resolves this base name to a messages properties file in this package, found through the
	 * class's class loader.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.launch.dsf.gdbremote.messages"; //$NON-NLS-1$
	/**
	 * The fields are public static and not final because NLS assigns them by reflection. Each
	 * field name must match a key in the bundle exactly. A field with no matching key gets an NLS
	 * "missing message" placeholder, and a key with no matching field is ignored.
	 */
	public static String GDB_DEBUG_SUPPORT_MESSAGE;
	public static String GDB_DEBUG_SUPPORT_MISSING;
	public static String GdbRemoteDSFDebuggerTab_CannotGetDebugHardware;
	public static String GdbRemoteDSFDebuggerTab_Error_Migration_Message;
	public static String GdbRemoteDSFDebuggerTab_Error_Migration_Title;
	public static String GdbRemoteDSFDebuggerTab_Error_NotSupported_Message;
	public static String GdbRemoteDSFDebuggerTab_Error_NotSupported_Title;
	public static String GdbRemoteDSFDebuggerTab_ErrorDialog_Migration_Message;
	public static String GdbRemoteDSFDebuggerTab_InvalidTarget_Message;
	public static String GdbRemoteDSFDebuggerTab_InvalidTarget_Title;
	public static String GdbRemoteDSFDebuggerTab_Name;
	public static String GdbRemoteDSFDebuggerTab_TargetNotSupported;
	public static String GdbRemoteDSFLaunchDelegate_MigrationFailed_Message;
	public static String GdbRemoteDSFLaunchDelegate_MigrationFailed_Title;
	public static String GdbRemoteDSFLaunchDelegate_MigrationRequired_Message;
	public static String GdbRemoteDSFLaunchDelegate_MigrationRequired_Title;
	/**
	 * Field names are used only as bundle keys and are matched regardless of their order here;
	 * renaming a field means renaming its key in the properties file too.
	 */
	public static String GdbRemoteDSFStartupTab_DownloadModule_Duplicate_DownloadModules;
	public static String GdbRemoteDSFStartupTab_DownloadModule_Offset_Invalid;
	public static String GdbRemoteDSFStartupTab_DownloadModule_DestinationAddress_Invalid;
	public static String GdbRemoteDSFStartupTab_DownloadModules_Button_Add;
	public static String GdbRemoteDSFStartupTab_DownloadModules_Button_Edit;
	public static String GdbRemoteDSFStartupTab_DownloadModules_Button_MoveDown;
	public static String GdbRemoteDSFStartupTab_DownloadModules_Button_MoveUp;
	public static String GdbRemoteDSFStartupTab_DownloadModules_Button_Remove;
	public static String GdbRemoteDSFStartupTab_DownloadModules_ColumnTitle_Filename;
	public static String GdbRemoteDSFStartupTab_DownloadModules_ColumnTitle_LoadType;
	public static String GdbRemoteDSFStartupTab_DownloadModules_ColumnTitle_Offset;
	public static String GdbRemoteDSFStartupTab_DownloadModules_ColumnTitle_OnConnect;
	public static String GdbRemoteDSFStartupTab_DownloadModules_ColumnTooltip_Filename;
	public static String GdbRemoteDSFStartupTab_DownloadModules_ColumnTooltip_LoadType;
	public static String GdbRemoteDSFStartupTab_DownloadModules_ColumnTooltip_Offset;
	public static String GdbRemoteDSFStartupTab_DownloadModules_ColumnTooltip_OnConnection;
	public static String GdbRemoteDSFStartupTab_LoadImageAndSymbols_GroupName;
	public static String GdbRemoteDSFStartupTab_DownloadModules_ColumnTitle_CoreAttribute;
	public static String GdbRemoteDSFStartupTab_DownloadModules_ColumnTooltip_CoreAttribute;
	public static String GdbRemoteDSFStartupTab_DownloadModules_ColumnTitle_DownloadTarget;
	public static String GdbRemoteDSFStartupTab_DownloadModules_ColumnTooltip_DownloadTarget;
	public static String GdbRemoteDSFStartupTab_DownloadModules_ColumnTitle_DestinationAddress;
	public static String GdbRemoteDSFStartupTab_DownloadModules_ColumnTooltip_DestinationAddress;
	public static String GdbRemoteDSFStartupTab_DownloadModule_Core_Message;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * All access goes through the static fields, so the class is never instantiated.
	 */
	private Messages() {}
}
