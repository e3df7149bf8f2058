package com.velrator.cdt.ddsc.scripting.e2.cli;

/**
 * Constants of DDSC command-line option and argument names.
 */
public class DdscCliConstants {
    /** Action option name for operation of changing FSP version */
    public static final String OPT_NAME_CHANGE_FSP_VERSION = "changeFspVersion";
    /** Action option name for operation of changing toolchain version */
    public static final String OPT_NAME_CHANGE_TOOLCHAIN_VERSION = "changeToolchainVersion";

    /** Argument option name for DDSC project name */
    public static final String OPT_NAME_PROJECT_NAME = "projectName";
    /** Argument option name for DDSC device family */
    public static final String OPT_NAME_DEVICE_FAMILY = "deviceFamily";
    /** Argument option name for FSP version */
    public static final String OPT_NAME_FSP_VERSION = "fspVersion";
    /** Argument option name for toolchain type */
    public static final String OPT_NAME_TOOLCHAIN_TYPE = "toolchainType";
    /** Argument option name for toolchain version */
    public static final String OPT_NAME_TOOLCHAIN_VERSION = "toolchainVersion";

    /** Operation option name for missing versions only */
    public static final String OPT_NAME_MISSING_ONLY = "missingOnly";

    /** Application option name for help */
    public static final String OPT_NAME_HELP = "help"; //$NON-NLS-1$

    /** Argument name for command-line option 'NAME' */
    public static final String ARG_NAME_NAME = "NAME";
    /** Argument name for command-line option 'ID' */
    public static final String ARG_NAME_ID = "ID";
    /** Argument name for command-line option 'VERSION' */
    public static final String ARG_NAME_VERSION = "VERSION";

    /**
     * Private so the class, which only holds constants, cannot be instantiated.
     */
    private DdscCliConstants() {
        // Utility class
    }
}
