/*
 * Holds string constants for IAR workbench files: argument-variable tokens, file extensions, file
 * names, and default configuration and batch-build names.
 */
package com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal;

public class IarConstants {
    public static final String WS_DIR = "$WS_DIR$";
    /**
     * Token put in front of paths written into .ewp and .ewd settings, such as the buildinfo.ipcf
     * entry.
     */
    public static final String PROJ_DIR = "$PROJ_DIR$";
    public static final String DPM_MACRO_FILE_NAME = "partition_device.mac";

    public static final String EWP_FILE_EXTENSION = "ewp";
    public static final String EWD_FILE_EXTENSION = "ewd";
    public static final String EWW_FILE_EXTENSION = "eww";

    public static final String DEFAULT_EXE_FILE_EXTENSION = "out";

    public static final String DEFAULT_CONFIG_NAME = "Debug";

    public static final String BATCH_BUILD_NAME = "TrustZone Projects";

    public static final String JLINK_FILE = "JLinkScript";

    private IarConstants()
    {
    }  // Prevent instantiation
}
