/*
 * NLS message holder: loading the class fills each public static String field from the
 * splashmessages bundle entry with the same name.
 */
package com.velrator.ui.internal.splash;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("javadoc")
public class SplashMessages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.ui.internal.splash.splashmessages"; //$NON-NLS-1$
	public static String E2SplashHandler_TC_Reg_Error_Displaying;
	public static String E2SplashHandler_32Bit_Windows_Warning_Message;
	public static String E2SplashHandler_32Bit_Windows_Warning_Title;
	public static String E2SplashHandler_32Bit_Windows_Warning_Toggle;
	public static String E2SplashHandler_Install_Dir_Error;
	public static String E2SplashHandler_Install_Dir_Title;
	public static String E2SplashHandler_DirectoryDialog_Message;
	public static String E2SplashHandler_DirectoryDialog_Text;
	public static String E2SplashHandler_DirectoryPrompt_Title;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, SplashMessages.class);
	}

	/**
	 * Private so the class is never instantiated; the messages are read only through the static
	 * fields.
	 */
	private SplashMessages() {
	}
}
