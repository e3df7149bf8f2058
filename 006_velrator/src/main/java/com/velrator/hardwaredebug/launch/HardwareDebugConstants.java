package com.velrator.hardwaredebug.launch;

/**
 * Launch configuration attribute key constants.
 */
@SuppressWarnings("nls")
public class HardwareDebugConstants
{
	/**
	 * This is the debugger identifier for the launch. It lives in the org.eclipse.cdt namespace,
	 * not in this plug-in's com.velrator namespace.
	 */
	public static final String DEBUGGER_ID = "org.eclipse.cdt.debug.mi.core.CDebuggerNew"; //$NON-NLS-1$

	/**
	 * Keys in the com.velrator.cdt.core namespace are stored in launch configurations, so renaming
	 * one stops existing configurations from finding their saved value.
	 */
	public static final String ATTR_USE_REMOTE_TARGET = "com.velrator.cdt.core.useRemoteTarget"; //$NON-NLS-1$

	public static final String ATTR_IP_ADDRESS = "com.velrator.cdt.core.ipAddress"; //$NON-NLS-1$

	public static final String ATTR_PORT_NUMBER = "com.velrator.cdt.core.portNumber"; //$NON-NLS-1$

	public static final String ATTR_ADM_PORT_NUMBER = "com.velrator.cdt.core.admPortNumber"; //$NON-NLS-1$

	public static final String ATTR_2ND_GDB_PORT_NUMBER = "com.velrator.cdt.core.secondGdbPortNumber"; //$NON-NLS-1$

	public static final String ATTR_2ND_GDB_EXE = "com.velrator.cdt.core.secondGDBExe"; //$NON-NLS-1$

	public static final String ATTR_2ND_GDB_SUPPORT = "com.velrator.cdt.core.secondGDBSupport"; //$NON-NLS-1$

	public static final String ATTR_JTAG_DEVICE = "com.velrator.cdt.core.jtagDevice"; //$NON-NLS-1$

	public static final String ATTR_JTAG_DEVICE_ID = "com.velrator.cdt.core.jtagDeviceId"; //$NON-NLS-1$

	public static final String ATTR_START_SERVER = "com.velrator.cdt.core.startServer"; //$NON-NLS-1$

	public static final String ATTR_SERVER = "com.velrator.cdt.core.server"; //$NON-NLS-1$

	public static final String ATTR_SERVER_PARAMS = "com.velrator.cdt.core.serverParam"; //$NON-NLS-1$
	
	public static final String ATTR_TARGET_DEVICE = "com.velrator.cdt.core.targetDevice"; //$NON-NLS-1$

	public static final String ATTR_VERBOSE_MODE = "com.velrator.cdt.core.verboseMode"; //$NON-NLS-1$
	
	public static final String ATTR_GUI_PORT = "com.velrator.hardwaredebug.server.gui_port"; //$NON-NLS-1$

	// The following constants relate to extensions of Velrator servers 
	public static final String ATTR_ADDITIONAL_SERVER_ARGS = "com.velrator.cdt.core.additionalServerArgs"; //$NON-NLS-1$
	/**
	 * Unlike the full keys above, these four values start with a dot and are used as suffixes.
	 * isDebugConfigAttributeSet matches any stored attribute key that contains them, so one
	 * constant covers whatever prefix the key is stored under.
	 */
	public static final String ATTR_ENABLE_HOT_PLUG = ".enable.hot.plug"; //$NON-NLS-1$
	public static final String ATTR_RESET_AFTER_RELOAD = ".resetAfterReload"; //$NON-NLS-1$
	public static final String ATTR_RTOS_INTEGRATION_IN_DEBUG_VIEW = ".rtosIntegrationInDebugView"; //$NON-NLS-1$
	public static final String ATTR_SET_STEP_MODE = ".setStepMode"; //$NON-NLS-1$
	
	public static final boolean DEFAULT_USE_REMOTE_TARGET = true;

	public static final String DEFAULT_IP_ADDRESS = "localhost"; //$NON-NLS-1$

	/**
	 * The defaults for the main GDB port (61234), the ADM port (61236) and the second GDB port
	 * (61237) are all distinct, so the three can be open at the same time.
	 */
	public static final int DEFAULT_PORT_NUMBER = 61234;
	
	public static final int DEFAULT_ADM_PORT_NUMBER = 61236;

	public static final int DEFAULT_2ND_GDB_PORT_NUMBER = 61237;

	public static final boolean DEFAULT_VERBOSE_MODE = false;

	public static final boolean DEFAULT_START_SERVER = true;
	
	/**
	 * This is a default executable name for the debugger. It is a bare name with no directory.
	 */
	public static final String DEFAULT_DEBUG_NAME = "sh-elf-gdb"; //$NON-NLS-1$

	public static final String DEFAULT_SERVER = "SH GDB Server"; //$NON-NLS-1$

	/**
	 * An empty string here means no server id has been chosen yet.
	 */
	public static final String DEFAULT_SERVER_ID = ""; //$NON-NLS-1$

	/**
	 * default value for reset after reload.
	 */
	public static final boolean DEFAULT_RESET_AFTER_RELOAD = true;
	/**
	 * default value for RTOS integration option.
	 */
	public static final boolean DEFAULT_RTOS_INTEGRATION_IN_DEBUG_VIEW = true;
	/**
	 * default value for Hot Plug.
	 */
	public static final boolean DEFAULT_ENABLE_HOT_PLUG = false;

	/**
	 * default value for set step mode overlay setting.
	 */
	public static final boolean DEFAULT_SET_STEP_MODE = false;
	
	/**
	 * The keys from here on mirror the org.eclipse.cdt.debug.gdbjtag.core keys further down. They
	 * keep the same suffixes under the com.velrator.cdt.core prefix.
	 */
	public static final String ATTR_INIT_COMMANDS = "com.velrator.cdt.core.initCommands"; //$NON-NLS-1$
	
	public static final String ATTR_DELAY = "com.velrator.cdt.core.delay"; //$NON-NLS-1$
	
	public static final String ATTR_DO_RESET = "com.velrator.cdt.core.doReset"; //$NON-NLS-1$
	
	public static final String ATTR_DO_HALT = "com.velrator.cdt.core.doHalt"; //$NON-NLS-1$
	
	public static final String ATTR_LOAD_IMAGE = "com.velrator.cdt.core.loadImage"; //$NON-NLS-1$
	
	public static final String ATTR_LOAD_SYMBOLS = "com.velrator.cdt.core.loadSymbols"; //$NON-NLS-1$
	
	public static final String ATTR_IMAGE_FILE_NAME = "com.velrator.cdt.core.imageFileName"; //$NON-NLS-1$
	
	public static final String ATTR_SYMBOLS_FILE_NAME = "com.velrator.cdt.core.symbolsFileName"; //$NON-NLS-1$
	
	public static final String ATTR_IMAGE_OFFSET = "com.velrator.cdt.core.imageOffset"; //$NON-NLS-1$
	
	public static final String ATTR_SYMBOLS_OFFSET = "com.velrator.cdt.core.symbolsOffset"; //$NON-NLS-1$
	
	public static final String ATTR_SET_PC_REGISTER = "com.velrator.cdt.core.setPcRegister"; //$NON-NLS-1$
	
	public static final String ATTR_PC_REGISTER = "com.velrator.cdt.core.pcRegister"; //$NON-NLS-1$
	
	public static final String ATTR_SET_STOP_AT = "com.velrator.cdt.core.setStopAt"; //$NON-NLS-1$
	
	public static final String ATTR_STOP_AT = "com.velrator.cdt.core.stopAt"; //$NON-NLS-1$
	
	public static final String ATTR_SET_RESUME = "com.velrator.cdt.core.setResume"; //$NON-NLS-1$
	
	public static final String ATTR_RUN_COMMANDS = "com.velrator.cdt.core.runCommands"; //$NON-NLS-1$
	
	public static final String ATTR_CONNECTION = "com.velrator.cdt.core.connection"; //$NON-NLS-1$

	public static final String ATTR_USE_PROJ_BINARY_FOR_IMAGE = "com.velrator.cdt.core.useProjBinaryForImage"; //$NON-NLS-1$

	public static final String ATTR_USE_FILE_FOR_IMAGE = "com.velrator.cdt.core.useFileForImage"; //$NON-NLS-1$

	public static final String ATTR_USE_PROJ_BINARY_FOR_SYMBOLS = "com.velrator.cdt.core.useProjBinaryForSymbols"; //$NON-NLS-1$

	public static final String ATTR_USE_FILE_FOR_SYMBOLS = "com.velrator.cdt.core.useFileForSymbols"; //$NON-NLS-1$

	/**
	 * This key and the following com.velrator.cdt.launch.dsf keys share the PLUGIN_ID_LAUNCH prefix
	 * but spell it out literally.
	 */
	public static final String ATTR_DOWNLOAD_IMAGES = "com.velrator.cdt.launch.dsf.downloadImages"; //$NON-NLS-1$
	
	/**
	 * Key attribute to store whether the module list has been upgraded from a
	 * previous version or not.
	 */
	public static final String ATTR_DOWNLOAD_MODULES_PRE_V30_UPGRADED = "com.velrator.cdt.launch.dsf.downloadImagesUpgradedV30"; //$NON-NLS-1$  

	public static final String ATTR_CORE_SETTINGS = "com.velrator.cdt.launch.dsf.coreSettings"; //$NON-NLS-1$

	public static final String ATTR_SYNC_MODE_SETTING = "com.velrator.cdt.launch.dsf.SyncMode"; //$NON-NLS-1$

	public static final String ATTR_ASYNC_TARGET_SETTING = "com.velrator.cdt.launch.dsf.ASyncTarget"; //$NON-NLS-1$

	public static final String ATTR_ASYNC_TARGET_SETTING_TRACE = "com.velrator.cdt.launch.dsf.ASyncTargetDebugConsoleTrace"; //$NON-NLS-1$

	public static final String ATTR_ASYNC_TARGET_SETTING_DEBUG_CONSOLE = "com.velrator.cdt.launch.dsf.ASyncTargetDebugConsole"; //$NON-NLS-1$

	public static final String ATTR_ASYNC_TARGET_SETTING_START_STOP = "com.velrator.cdt.launch.dsf.ASyncTargetStartStop"; //$NON-NLS-1$

	/**
	 * The stored key ends in "Performan", and configurations are saved under that exact spelling.
	 */
	public static final String ATTR_ASYNC_TARGET_SETTING_PERFORMANCE = "com.velrator.cdt.launch.dsf.ASyncTargetPerforman"; //$NON-NLS-1$

	public static final String ATTR_CORE_SYNC_SETTINGS = "com.velrator.cdt.launch.dsf.coreSyncSettings"; //$NON-NLS-1$

	/**
	 * The name of the attribute where the list of external flash download modules is held.
	 */
	public static final String ATTR_EXTFLASH_DOWNLOAD_MODULES = "com.velrator.cdt.launch.dsf.externalFlashDownloadModules"; //$NON-NLS-1$
	
	/**
	 * The name of the attribute that is the list of destination addresses for the external
	 * flash programming module.
	 */
	public static final String ATTR_EXTFLASH_DEST_ADDRESSES = "com.velrator.cdt.launch.dsf.externalFlashDestinationAddresses"; //$NON-NLS-1$

	
	// The following constants are specific to GDB JTAG
	public static final String HW_DEBUG_ATTR_DELAY = "org.eclipse.cdt.debug.gdbjtag.core.delay"; //$NON-NLS-1$

	/**
	 * These keys use CDT's GDB JTAG attribute names, so values written under them are the ones the
	 * CDT GDB JTAG code reads.
	 */
	public static final String HW_DEBUG_ATTR_DO_HALT = "org.eclipse.cdt.debug.gdbjtag.core.doHalt"; //$NON-NLS-1$

	public static final String HW_DEBUG_ATTR_DO_RESET = "org.eclipse.cdt.debug.gdbjtag.core.doReset"; //$NON-NLS-1$

	public static final String HW_DEBUG_ATTR_IMG_FILE_NAME = "org.eclipse.cdt.debug.gdbjtag.core.imageFileName"; //$NON-NLS-1$

	public static final String HW_DEBUG_ATTR_IMG_OFFSET = "org.eclipse.cdt.debug.gdbjtag.core.imageOffset"; //$NON-NLS-1$

	public static final String HW_DEBUG_ATTR_INIT_CMD = "org.eclipse.cdt.debug.gdbjtag.core.initCommands"; //$NON-NLS-1$

	public static final String HW_DEBUG_ATTR_LOAD_IMG = "org.eclipse.cdt.debug.gdbjtag.core.loadImage"; //$NON-NLS-1$

	public static final String HW_DEBUG_ATTR_LOAD_SYMBOL = "org.eclipse.cdt.debug.gdbjtag.core.loadSymbols"; //$NON-NLS-1$

	public static final String HW_DEBUG_ATTR_PC_REGISTER = "org.eclipse.cdt.debug.gdbjtag.core.pcRegister"; //$NON-NLS-1$

	public static final String HW_DEBUG_ATTR_RUN_CMD = "org.eclipse.cdt.debug.gdbjtag.core.runCommands"; //$NON-NLS-1$

	public static final String HW_DEBUG_ATTR_SET_PC_REG = "org.eclipse.cdt.debug.gdbjtag.core.setPcRegister"; //$NON-NLS-1$

	public static final String HW_DEBUG_ATTR_RESUME = "org.eclipse.cdt.debug.gdbjtag.core.setResume"; //$NON-NLS-1$

	public static final String HW_DEBUG_ATTR_SET_STOP_AT = "org.eclipse.cdt.debug.gdbjtag.core.setStopAt"; //$NON-NLS-1$

	public static final String HW_DEBUG_ATTR_STOP_AT = "org.eclipse.cdt.debug.gdbjtag.core.stopAt"; //$NON-NLS-1$

	public static final String HW_DEBUG_ATTR_SYMBOL_FILE_NAME = "org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName"; //$NON-NLS-1$

	public static final String HW_DEBUG_ATTR_SYMBOL_OFFSET = "org.eclipse.cdt.debug.gdbjtag.core.symbolsOffset";	//$NON-NLS-1$

	public static final String HW_DEBUG_ATTR_FILE_FOR_IMAGE = "org.eclipse.cdt.debug.gdbjtag.core.useFileForImage"; //$NON-NLS-1$

	public static final String HW_DEBUG_ATTR_FILE_FOR_SYMBOLS = "org.eclipse.cdt.debug.gdbjtag.core.useFileForSymbols"; //$NON-NLS-1$

	public static final String HW_DEBUG_ATTR_BINARY_FOR_IMAGE = "org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForImage"; //$NON-NLS-1$

	public static final String HW_DEBUG_ATTR_BINARY_FOR_SYMBOLS = "org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols"; //$NON-NLS-1$

	public static final String HW_DEBUG_ATTR_IO_MAP = "com.velrator.cdt.launch.dsf.IO_MAP"; //$NON-NLS-1$

	public static final String HW_DEBUG_ATTR_IO_DEFAULT_MAP = "com.velrator.cdt.launch.dsf.USE_DEFAULT_IO_MAP"; //$NON-NLS-1$
	
	public static final String HW_DEBUG_ATTR_TIME_MEASUREMENT_ENABLE = "com.velrator.hardwaredebug.timemeasurement"; //$NON-NLS-1$
	
	public static final boolean HW_DEBUG_DEFAULT_TIME_MEASUREMENT_ENABLE = true;

	/**
	 * This is a dot-prefixed suffix as well, meant for contains-matching against full attribute
	 * keys rather than exact lookup.
	 */
	public static final String HW_DEBUG_ATTR_RTOS_INFORMATION_RESTRICTION_ENABLE = ".rtosintegrationthreadsrunning"; //$NON-NLS-1$

	public static final boolean HW_DEBUG_DEFAULT_RTOS_INFORMATION_RESTRICTION_ENABLE = false;

	
	public static final boolean DEFAULT_DO_RESET = false;
	
	public static final boolean DEFAULT_DO_HALT = false;
	
	/**
	 * The default delay is 3. The unit is decided by whoever reads ATTR_DELAY.
	 */
	public static final int DEFAULT_DELAY = 3;
	
	public static final boolean DEFAULT_SET_PC_REGISTER = false;
	
	public static final boolean DEFAULT_SET_STOP_AT = true;
	
	public static final String DEFAULT_STOP_AT = "main"; //$NON-NLS-1$
	
	public static final boolean DEFAULT_SET_RESUME = false;
	
	public static final boolean DEFAULT_USE_DEFAULT_RUN = true;
	
	public static final boolean DEFAULT_LOAD_IMAGE = true;
	
	public static final boolean DEFAULT_LOAD_SYMBOLS = true;
	
	public static final boolean DEFAULT_LOAD_ON_CONNECTION = true;

	/**
	 * The default offset is the string "0", because the offset attributes are stored as text.
	 */
	public static final String DEFAULT_LOAD_OFFSET = "0"; //$NON-NLS-1$
	
	public static final String DEFAULT_CORE_TYPE = "No core"; //$NON-NLS-1$

	public static final boolean DEFAULT_LOAD_RAW_BINARY = false;
	
	public static final String ATTR_OPTION_INIT_COMMANDS = "com.velrator.cdt.core.optionInitCommands"; //$NON-NLS-1$
	
	public static final String DEFAULT_OPTION_INIT_COMMANDS = ""; //$NON-NLS-1$

	/**
	 * The leading identifier for CDT launch attributes.
	 */
	private static final String CDT_LAUNCH_ID = "org.eclipse.cdt.launch"; //$NON-NLS-1$
	
    /**
     * The full key is "org.eclipse.cdt.launch.DEBUGGER_START_MODE", which is CDT's own start-mode
     * attribute.
     */
    public static final String ATTR_DEBUGGER_START_MODE = CDT_LAUNCH_ID
    		+ ".DEBUGGER_START_MODE"; //$NON-NLS-1$
	
    /**
     * This is the value stored under ATTR_DEBUGGER_START_MODE to select remote start.
     */
    public static final String DEGUGGER_REMOTE = "remote"; //$NON-NLS-1$
    
	public static final String PLUGIN_ID_LAUNCH = "com.velrator.cdt.launch.dsf"; //$NON-NLS-1$

	// The following constants relate to Generic GDB Server support in E2
	public static final String ATTR_EMULATOR_SERIAL = PLUGIN_ID_LAUNCH + ".emulatorSerial"; //$NON-NLS-1$

	// The supported launch sequence types.
	public static final String LAUNCH_SEQ_TYPE_VELRATOR_E2 = PLUGIN_ID_LAUNCH + ".launchSequence.e2GdbServer"; //$NON-NLS-1$
	/**
	 * Each launch-sequence id is PLUGIN_ID_LAUNCH plus a suffix, for example
	 * "com.velrator.cdt.launch.dsf.launchSequence.genericGdbServer".
	 */
	public static final String LAUNCH_SEQ_TYPE_GENERIC = PLUGIN_ID_LAUNCH + ".launchSequence.genericGdbServer"; //$NON-NLS-1$
	public static final String LAUNCH_SEQ_TYPE_SEGGER = PLUGIN_ID_LAUNCH + ".launchSequence.seggerGdbServer"; //$NON-NLS-1$
	/**
	 * This key holds one of the LAUNCH_SEQ_TYPE_* values.
	 */
	public static final String ATTR_LAUNCH_SEQ_TYPE = PLUGIN_ID_LAUNCH + ".launchSeqType"; //$NON-NLS-1$

	/**
	 * When no launch-sequence type is stored, the E2 GDB server sequence is used.
	 */
	public static final String DEFAULT_LAUNCH_SEQ_TYPE = LAUNCH_SEQ_TYPE_VELRATOR_E2;
	
	public static final String ATTR_SERVER_PATH = PLUGIN_ID_LAUNCH + ".serverPath"; //$NON-NLS-1$

	/**
	 * An empty string means no server path has been set.
	 */
	public static final String DEFAULT_SERVER_PATH = ""; //$NON-NLS-1$

	/**
	 * The id for the attribute that indicates whether the resume all command is allowed.
	 */
	public static final String ATTR_RESUME_ALL_ENABLE = "resume_all_enable"; //$NON-NLS-1$
	
	/**
	 * The id for the attribute that indicates whether the suspend all command is allowed.
	 */
	public static final String ATTR_SUSPEND_ALL_ENABLE = "suspend_all_enable"; //$NON-NLS-1$

	/**
	 * The id for the attribute that indicates whether the refresh all command is allowed.
	 */
	public static final String ATTR_REFRESH_ALL_ENABLE = "refresh_all_enable"; //$NON-NLS-1$

	/**
	 * These list-valued keys hold per-entry GDB executables, ports and launch names for multiple
	 * GDB sessions.
	 */
	public static final String ATTR_LIST_GDB_EXE = "com.velrator.cdt.core.listGDBExe"; //$NON-NLS-1$

	public static final String ATTR_LIST_GDB_PORT = "com.velrator.cdt.core.listGDBPort"; //$NON-NLS-1$

	public static final String ATTR_LIST_GDB_LAUNCH_NAME = "com.velrator.cdt.core.listGDBLaunchName"; //$NON-NLS-1$

}
