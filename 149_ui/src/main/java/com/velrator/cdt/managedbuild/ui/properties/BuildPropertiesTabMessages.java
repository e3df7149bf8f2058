/*
 * Holds the localized labels, tooltips and warnings for the build property tabs. The static
 * initializer has NLS fill each public static field from the properties bundle named by
 * BUNDLE_NAME, matching keys to field names.
 */
package com.velrator.cdt.managedbuild.ui.properties;

import org.eclipse.osgi.util.NLS;

public class BuildPropertiesTabMessages extends NLS {
    /**
     * Base name of the properties file, resolved through the class loader.
     */
    private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.ui.properties.buildpropertytabmessages"; //$NON-NLS-1$

    // AbstractDeviceTab strings
    public static String AbstractDeviceTab_ChangeDeviceGroup_Title;
    public static String AbstractDeviceTab_CurrentDevice;
    public static String AbstractDeviceTab_Device;
    public static String AbstractDeviceTab_Group;

    // AbstractToolchainTab strings
    public static String AbstractToolchainTab_ToolchainEnable_Label;
    public static String AbstractToolchainTab_ToolchainEnable_Tooltip;
    public static String AbstractToolchainTab_ChangeToolchainGroup_Title;
    public static String AbstractToolchainTab_CurrentToolchainGroup_Title;
    public static String AbstractToolchainTab_Error_NoToolchainIntegrated;
    public static String AbstractToolchainTab_Error_ToolchainSupportMissing;
    public static String AbstractToolchainTab_Toolchain;
    public static String AbstractToolchainTab_Version;

    static {
        NLS.initializeMessages(BUNDLE_NAME, BuildPropertiesTabMessages.class);
    }

    /**
     * Private so the class is only used through its static fields.
     */
    private BuildPropertiesTabMessages() {
    }

}
