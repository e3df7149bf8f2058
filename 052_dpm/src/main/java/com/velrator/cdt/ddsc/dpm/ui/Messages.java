/*
 * Holds the localized UI strings. The static initializer calls NLS.initializeMessages, which fills
 * each public static String field from the key with the same name in the properties bundle. It
 * also picks the locale variant when one exists. Other classes, such as the launch handler and
 * ShowCommandLineDialog, read these fields directly as labels and messages, so the values are in
 * place once the class is loaded.
 */
package com.velrator.cdt.ddsc.dpm.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties file, looked up as messages.properties in this package, with
	 * locale suffixes such as messages_ja.properties taking precedence.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.dpm.ui.messages"; //$NON-NLS-1$
	/**
	 * Field names must match the property keys exactly. Renaming a field without renaming its key
	 * leaves it without a translation, and NLS then fills it with a missing-message text instead
	 * of the intended label.
	 */
	public static String Device_Family_Lbl;
	public static String Action_status;
	public static String Action_dlm;
	public static String Action_boundary;
	public static String Action_initialize;
	public static String VelratorDpmApp_name;
	public static String Action_Lbl;
	public static String ConnSpeed_Lbl;
	public static String TargetDLMState_Lbl;
	public static String EmulatorType_Lbl;
	public static String EmulatorType_e2;
	public static String EmulatorType_e2lite;
	public static String EmulatorType_jlink;
	public static String EmulatorType_comport;
	public static String EmulatorConnection_Lbl;
	public static String EmulatorConnection_Auto;
	public static String EmulatorConnection_Serial;
	public static String EmulatorConnection_SerialIp;
	public static String EmulatorConnection_IpAddr;
	public static String MemRegion_Error_Msg;
	public static String KB_Lbl;
	public static String DpmDialog_SelectAll;
	public static String DpmDialog_Copy;
	public static String DpmDialog_Clear_Console;
	public static String DpmDialog_Action_ErrorMessage;
	public static String DpmDialog_Browse;
	public static String DpmDialog_DevicePartitionManager_Lbl;
	public static String DpmDialog_EmulatorType_ErrorMessage;
	public static String DpmDialog_ComPortName_ErrorMessage;
	public static String DpmDialog_Message;
	public static String DpmBrowseDialog_Title;
	public static String DlmState_SSD;
	public static String DlmState_NSECSD;
	public static String DlmState_DPL;
	public static String MemoryPartition_Grp;
	public static String LoadRpdFile_Lbl;
	public static String DpmBrowseRpdDialog_Title;
	public static String DpmDialog_RpdFile_ErrorMessage;
	public static String DpmDialog_RpdFile_Does_Not_Exist_ErrorMessage;
	public static String CodeFlashSecure_Lbl;
	public static String CodeFlashNSC_Lbl;
	public static String DataFlashSecure_Lbl;
	public static String SRAMSecure_Lbl;
	public static String SRAMNSC_Lbl;
	public static String SipFlashSecure_Lbl;
	public static String Command_Lbl;
	public static String Run_Lbl;
	public static String SerialNo_Lbl;
	public static String SupplyVoltage_Lbl;
	public static String Import_Lbl;
	public static String Export_Lbl;
	/**
	 * This message is shown by both the application and the handler when no support-file targets
	 * are registered.
	 */
	public static String LaunchDpmDialogHandler_No_Secure_Device_Support_Message;
	public static String Support_File_Error;
	public static String ConnectionType_Lbl;
	public static String ConnectionType_SCI;
	public static String ConnectionType_SWD;
	public static String ConnectionType_FINE;
	public static String DpmDialog_Show_Command_Line;
	public static String DpmDialog_Command_Line;
	public static String DpmDialog_CommandLine_Copy_And_Close;
	public static String DpmDialog_CommandLine_Close;
	public static String DpmDialog_SupportFileLocation_ErrorMessage;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private because the class only carries static fields and is never instantiated.
	 */
	private Messages() {
	}
}
