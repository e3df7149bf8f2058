/*
 * Holds the launch configuration attribute keys that DebugOCDLaunchShortcut writes into new
 * configurations. Most keys are OPENOCD_PLUGIN followed by a dot and a suffix, so they are fixed
 * when the class loads. ATTR_SVD_PATH is the exception: it is spelled out in full with its own
 * prefix. The class holds only constants and cannot be instantiated.
 */
package com.velrator.cdt.arm.debug.launch.ui;

public class OCDLaunchSettingConstants {

	/**
	 * Besides prefixing the keys, this value also forms the launch configuration type id in
	 * DebugOCDLaunchShortcut.
	 */
	public final static String OPENOCD_PLUGIN = "ilg.gnumcueclipse.debug.gdbjtag.openocd";
	
  /**
   * Keys are matched as exact strings, so editing any suffix changes which stored attribute is
   * written and read back.
   */
  public final static String ATTR_DO_CONTINUE = OPENOCD_PLUGIN + ".doContinue";
  public final static String ATTR_DO_DEBUG_IN_RAM = OPENOCD_PLUGIN + ".doDebugInRam";
  public final static String ATTR_DO_FIRST_RESET = OPENOCD_PLUGIN + ".doFirstReset";
  public final static String ATTR_DO_GDB_SERVER_ALLOCATE_CONSOLE = OPENOCD_PLUGIN + ".doGdbServerAllocateConsole";

  public final static String ATTR_DO_GDB_SERVER_ALLOCATE_TELNET_CONSOLE = OPENOCD_PLUGIN
      + ".doGdbServerAllocateTelnetConsole";
  public final static String ATTR_DO_SECOND_RESET = OPENOCD_PLUGIN + ".doSecondReset";
  public final static String ATTR_DO_START_GDB_CLIENT = OPENOCD_PLUGIN + ".doStartGdbCLient";
  public final static String ATTR_DO_START_GDB_SERVER = OPENOCD_PLUGIN + ".doStartGdbServer";
  public final static String ATTR_ENABLE_SEMI_HOSTING = OPENOCD_PLUGIN + ".enableSemihosting";

  public final static String ATTR_FIRST_RESET_TYPE = OPENOCD_PLUGIN + ".firstResetType";
  public final static String ATTR_GDB_CLIENT_OTHER_COMMANDS = OPENOCD_PLUGIN + ".gdbClientOtherCommands";
  public final static String ATTR_GDB_CLIENT_OTHER_OPTIONS = OPENOCD_PLUGIN + ".gdbClientOtherOptions";
  public final static String ATTR_GDB_SERVER_CONNECTION_ADDRESS = OPENOCD_PLUGIN + ".gdbServerConnectionAddress";
  public final static String ATTR_GDB_SERVER_EXECUTABLE = OPENOCD_PLUGIN + ".gdbServerExecutable";
  public final static String ATTR_GDB_SERVER_GDB_PORT_NUMBER = OPENOCD_PLUGIN + ".gdbServerGdbPortNumber";

  public final static String ATTR_GDB_SERVER_LOG = OPENOCD_PLUGIN + ".gdbServerLog";
  public final static String ATTR_GDB_SERVER_OTHER = OPENOCD_PLUGIN + ".gdbServerOther";
  public final static String ATTR_GDB_SERVER_TCL_PORT_NUMBER = OPENOCD_PLUGIN + ".gdbServerTclPortNumber";
  public final static String ATTR_GDB_SERVER_TELNET_PORT_NUMBER = OPENOCD_PLUGIN + ".gdbServerTelnetPortNumber";
  public final static String ATTR_OTHER_INIT_COMMANDS = OPENOCD_PLUGIN + ".otherInitCommands";

  public final static String ATTR_OTHER_RUN_COMMANDS = OPENOCD_PLUGIN + ".otherRunCommands";
  public final static String ATTR_SECOND_RESET_TYPE = OPENOCD_PLUGIN + ".secondResetType";
  /**
   * This key does not use OPENOCD_PLUGIN, so changing that prefix leaves it untouched.
   */
  public final static String ATTR_SVD_PATH = "ilg.gnumcueclipse.debug.gdbjtag.svdPath";

	
	/**
	 * The private constructor prevents instances; callers use only the static fields.
	 */
	private OCDLaunchSettingConstants() {
	}

}
