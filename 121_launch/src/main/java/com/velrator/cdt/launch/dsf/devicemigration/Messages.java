/*
 * Holds the localized texts for launch configuration device migration and its status viewer. NLS
 * fills each public static String field from the properties bundle named by BUNDLE_NAME when the
 * class is first loaded.
 */
package com.velrator.cdt.launch.dsf.devicemigration;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
    /**
     * This is the base name of the properties bundle, and each key in it must equal a field name
     * below for that field to receive its text.
     */
    private static final String BUNDLE_NAME = "com.velrator.cdt.launch.dsf.devicemigration.messages";

    /**
     * The field names double as bundle keys, so renaming a field without renaming its key leaves
     * the field without its localized text.
     */
    public static String LaunchConfigDeviceMigration_InvalidDevice;
    public static String LaunchConfigDeviceMigration_NotSupported;
    public static String LaunchConfigDeviceMigrationChange_DoesNotExist;
    public static String LaunchConfigDeviceMigrationCompositeChange_Name;
    public static String LaunchConfigDeviceChangeStatusContextViewer_OK;
    public static String LaunchConfigDeviceChangeStatusContextViewer_SpecifiedInConfig;
    public static String LaunchConfigDeviceChangeStatusContextViewer_TargetNotSupported;
    public static String LaunchConfigDeviceChangeStatusContextViewer_Unknown;


    static
    { 
        // init message bundle, for which public static member fields of Messages will be initialized
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages()
    {
        // prevent instance creation
    }
}
