/*
 * Holds the localized user-interface texts of the standalone application as public static String
 * fields. When the class loads, its static initializer has NLS read the properties bundle named by
 * BUNDLE_NAME and give each field the value whose key equals the field's name, so a field and its
 * key must be renamed together. Callers read the fields directly. Some values are patterns, such
 * as the open-project failure text that OpenDocumentEventProcessor fills with a path through
 * MessageFormat.
 */
package com.velrator.cdt.ddsc.standalone.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the message properties that NLS resolves; it matches this class's package, so
	 * the properties file named messages sits beside the class.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.standalone.internal.messages"; //$NON-NLS-1$
	/**
	 * Keys are prefixed by the area that uses them; these are the texts and tooltips of the action
	 * bar menus and actions.
	 */
	public static String ApplicationActionBarAdvisor_CloseAction;
	public static String ApplicationActionBarAdvisor_CloseActionTooltip;
	public static String ApplicationActionBarAdvisor_CloseAllAction;
	public static String ApplicationActionBarAdvisor_CloseAllActionTooltip;
	public static String ApplicationActionBarAdvisor_ExitActionTooltip;
	public static String ApplicationActionBarAdvisor_FileMenu;
	public static String ApplicationActionBarAdvisor_FileNewMenu;
	public static String ApplicationActionBarAdvisor_FileImportMenu;
	public static String ApplicationActionBarAdvisor_HelpMenu;
	public static String ApplicationActionBarAdvisor_WindowMenu;
	/**
	 * Texts for console progress, opening documents and the open-project dialog; the
	 * openProjectFailed value is a MessageFormat pattern that gets the path as argument {0}.
	 */
	public static String ConsoleProgressMonitor_Complete;
	public static String OpenDocumentEventProcessor_openProjectFailed;
	public static String OpenDocumentEventProcessor_openProjectDialogTitle;
	public static String OpenProjectHandler_filterDescription;
	public static String OpenProjectHandler_openProjectDialogTitle;
	/**
	 * Errors, warnings, dialog titles and progress texts of the standalone application's
	 * workflows, including device family selection, solution generation and MDF file validation.
	 */
	public static String StandaloneApplication_NoDeviceFamilyFound;
	public static String StandaloneApplication_InvalidDeviceFamilyParameter;
	public static String StandaloneApplication_Error_Ambiguous_Device_Family;
	public static String StandaloneApplication_Error_Configurator_FailedToOpen;
	public static String StandaloneApplication_Error_Exit_DaemonShutDown_DaemonShutFailed;
	public static String StandaloneApplication_Error_Exit_DaemonShutDown_DaemonShutFailed2;
	public static String StandaloneApplication_Error_NoApplicationArgs;
	public static String StandaloneApplication_Error_PackCreate_ConfigFileNotFound;
	public static String StandaloneApplication_Error_PackCreate_WizardFailed;
	public static String StandaloneApplication_Error_RcpUI_CmdLineFailed;
	public static String StandaloneApplication_Error_RcpUI_UnsupportedWorkflow;
	public static String StandaloneApplication_Error_SmartBundleViewer_SmartBundleNotFound;
	public static String StandaloneApplication_Error_UnsupportedWorkflow;
	public static String StandaloneApplication_Error_Workbench_DaemonWbFailed;
	public static String StandaloneApplication_Error_Workbench_UnsupportedWorkflow;
	public static String StandaloneApplication_ErrorMessageDialogTitle;
	public static String StandaloneApplication_DeviceFamilySelectionDialogTitle;
	public static String StandaloneApplication_DeviceFamilySelectionDialogMessage;
	public static String StandaloneApplication_Monitor_GeneratingNewIdeProject;
	public static String StandaloneApplication_SelectFolder_Text;
	public static String StandaloneApplication_Solution_Generation;
	public static String StandaloneApplication_Solution_Generation_IllegalArgumentError;
	public static String StandaloneApplication_Validate_MdfFiles;
	public static String StandaloneApplication_Validate_MdfFile;
	public static String StandaloneApplication_Validate_InvalidElement;
	/**
	 * Connection usage text, plus daemon status and error texts.
	 */
	public static String StandaloneConnection_Error_Usage;
	public static String StandaloneDaemon_Error_ConnectionTerminatedUnexpectedly;
	public static String StandaloneDaemon_Error_DaemonPortStartFailed;
	public static String StandaloneDaemon_Info_BundlePathJar;
	public static String StandaloneDaemon_Info_DaemonExited;
	public static String StandaloneDaemon_Info_DaemonRunningOnPort;
	public static String StandaloneDaemon_Info_HowToConnectDaemon;
	public static String StandaloneDaemon_WorkFlow_Daemon_CannotStartRemotely;
	public static String StandaloneDaemon_WorkFlow_Ping_DaemonRespondedToPing;
	public static String StandaloneDaemon_WorkFlow_Ping_ReceivedClientPing;
	/**
	 * RPC client errors about reaching the daemon and about the port argument.
	 */
	public static String StandaloneRpcClient_Error_CannotConnectDaemon;
	public static String StandaloneRpcClient_Error_CannotConnectDaemonInfo1;
	public static String StandaloneRpcClient_Error_CannotConnectDaemonInfo2;
	public static String StandaloneRpcClient_Error_ConnectionLostToSC;
	public static String StandaloneRpcClient_Error_PortArgNotInteger;
	public static String StandaloneRpcClient_Error_PortArgOutOfRange;
	public static String StandaloneRpcClient_Error_PortInfo1;
	public static String StandaloneRpcClient_Error_PortInfo2;
	public static String StandaloneRpcClient_Error_PortNumberInvalif;
	public static String StandaloneRpcClient_Error_PortRequiresArg;
	public static String StandaloneRpcClient_Error_UnexpectedDaemonResponse;
	/**
	 * Family name text and a warning about an FSP version that is not installed; field order has
	 * no effect, because NLS matches fields by name.
	 */
	public static String VelratorFamily;
	public static String StandaloneApplication_Warning_FspVersionNotInstalled;
	/**
	 * Errors raised while resolving bundle chains and bundle paths.
	 */
	public static String StandaloneUtil_Error_BundleChainAlreadyContainsSoution;
	public static String StandaloneUtil_Error_BundleChainContainsLoop;
	public static String StandaloneUtil_Error_InvalidBundlePath;
	public static String StandaloneUtil_Error_UnableToResolveBundle;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated; it only holds the static fields that NLS fills.
	 */
	private Messages() {
	}
}
