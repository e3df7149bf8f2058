/*
 * Holds the localized strings for the real-time commands, filled by NLS from the properties bundle
 * when the class loads. getString also reads keys by name through a plain ResourceBundle on the
 * same bundle.
 */
package com.velrator.cdt.debug.realtimemanager.commands;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * Simple containers class for NLS messages.
 */
public class Messages extends NLS {
	/**
	 * Serves both NLS field loading and the ResourceBundle below, so both read the same properties
	 * file.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.debug.realtimemanager.commands.messages"; //$NON-NLS-1$

	public static String RealtimeManager_StartRecording;
	public static String RealtimeManager_StopRecording;
    public static String RealtimeManager_StartRecordingTooltip;
    public static String RealtimeManager_StopRecordingTooltip;
    public static String RealtimeManager_StoppingRecording;
    public static String RealtimeManager_StoppingRecordingTooltip;
    public static String RealtimeManager_NotInDebugSessionMessage;
    public static String RealtimeManager_NotInDebugSessionTitle;
    public static String RealtimeManager_NonStopRequiredMessage;
    public static String RealtimeManager_NonStopRequiredTitle;
            
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

	private Messages() {
	}

	/**
	 * Static fields initialize in the order they are written, so this bundle loads after the NLS
	 * fields are filled, and a missing bundle fails class loading.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE =
	    ResourceBundle.getBundle(BUNDLE_NAME);

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back marked rather than as an exception: the key Foo returns
			// !Foo!.
			return '!' + key + '!';
		}
	}
}
