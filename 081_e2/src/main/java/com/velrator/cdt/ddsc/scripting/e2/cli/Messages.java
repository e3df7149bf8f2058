package com.velrator.cdt.ddsc.scripting.e2.cli;

import org.eclipse.osgi.util.NLS;

/**
 * E2 Studio DDSC CLI messages.
 */
public class Messages extends NLS {
    /**
     * Base name of the properties file whose keys must match the field names below.
     */
    private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.scripting.e2.cli.messages"; //$NON-NLS-1$

    /** CLI option description */
    public static String DdscCliApplication_Option_Description_ChangeFspVersion;
    /** CLI option description */
    public static String DdscCliApplication_Option_Description_ChangeToolchainVersion;
    /** CLI option description */
    public static String DdscCliApplication_Option_Description_ProjectName;
    /** CLI option description */
    public static String DdscCliApplication_Option_Description_DeviceFamily;
    /** CLI option description */
    public static String DdscCliApplication_Option_Description_FspVersion;
    /** CLI option description */
    public static String DdscCliApplication_Option_Description_ToolchainType;
    /** CLI option description */
    public static String DdscCliApplication_Option_Description_ToolchainVersion;
    /** CLI option description */
    public static String DdscCliApplication_Option_Description_MissingOnly;
    /** CLI option description */
    public static String DdscCliApplication_Option_Description_Help;

    /** CLI usage header */
    public static String DdscCliApplication_Help_Usages;

    /** CLI message prefix for error */
    public static String DdscCliApplication_Message_Prefix_Error;
    /** CLI message prefix for warning */
    public static String DdscCliApplication_Message_Prefix_Warning;
    /** CLI message prefix for information */
    public static String DdscCliApplication_Message_Prefix_Info;

    /** CLI message for non-existing workspace */
    public static String AbstractDdscCliOperation_Message_WorkspaceMissing;
    /** CLI message for non-existing project */
    public static String AbstractDdscCliOperation_Message_ProjectNotExist;
    /** CLI message for not opened project */
    public static String AbstractDdscCliOperation_Message_ProjectNotOpen;
    /** CLI message for non-FSP project */
    public static String AbstractDdscCliOperation_Message_ProjectNotFsp;
    /** CLI message for project with mismatched device family */
    public static String AbstractDdscCliOperation_Message_FamilyMismatch;
    /** CLI message for uninstalled device family */
    public static String AbstractDdscCliOperation_Message_FamilyNotInstalled;
    /** CLI message for project with uninstalled device family */
    public static String AbstractDdscCliOperation_Message_ProjectFamilyNotInstalled;

    /** CLI message when no versions of FSP are installed */
    public static String DdscChangeFspVersionCliOperation_Message_NoFspVersionInstalled;
    /** CLI message when FSP version is changed */
    public static String DdscChangeFspVersionCliOperation_Message_FspVersionChanged;
    /** CLI message when FSP version is unchanged */
    public static String DdscChangeFspVersionCliOperation_Message_FspVersionUnchanged;
    /** CLI message when FSP version change failed */
    public static String DdscChangeFspVersionCliOperation_Message_FspVersionChangeFailed;
    /** CLI message when FSP version is not installed */
    public static String DdscChangeFspVersionCliOperation_Message_FspVersionNotInstalled;

    /** CLI message for unsupported toolchain type */
    public static String DdscChangeToolchainVersionCliOperation_Message_ToolchainNotSupported;
    /** CLI message for toolchain type not installed */
    public static String DdscChangeToolchainVersionCliOperation_Message_ToolchainNotInstalled;
    /** CLI message for toolchain version not installed */
    public static String DdscChangeToolchainVersionCliOperation_Message_ToolchainVersionNotInstalled;
    /** CLI message for type mismatch of project toolchain */
    public static String DdscChangeToolchainVersionCliOperation_Message_ToolchainMismatch;
    /** CLI message when no versions of toolchain are installed */
    public static String DdscChangeToolchainVersionCliOperation_Message_NoToolchainVersionInstalled;
    /** CLI message for project with no managed build */
    public static String DdscChangeToolchainVersionCliOperation_Message_ProjectNotManagedBuild;
    /** CLI message when toolchain version is changed */
    public static String DdscChangeToolchainVersionCliOperation_Message_ToolchainVersionChanged;
    /** CLI message when toolchain version is unchanged */
    public static String DdscChangeToolchainVersionCliOperation_Message_ToolchainVersionUnchanged;
    /** CLI message when toolchain version change failed */
    public static String DdscChangeToolchainVersionCliOperation_Message_ToolchainVersionChangeFailed;
    /** CLI message for unknown toolchain */
    public static String DdscChangeToolchainVersionCliOperation_Message_UnknownToolchain;

    static {
        // Initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private because all members are static and filled by NLS.
     */
    private Messages() {}
}
