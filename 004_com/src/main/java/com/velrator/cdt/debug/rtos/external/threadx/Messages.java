/*
 * Localized message strings for this package: the static initializer uses Eclipse NLS to fill each
 * public field from the messages properties bundle, matching keys to field names.
 */
package com.velrator.cdt.debug.rtos.external.threadx;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.debug.rtos.external.threadx.messages"; //$NON-NLS-1$

	public static String ThreadXDebug_BufferDownload;
	public static String ThreadXDebug_BufferSaveStatus;
	public static String ThreadXDebug_ErrorWritingTrace;
	public static String ThreadXDebug_ExceptionOpeningTrace;
	public static String ThreadXDebug_ExceptionWhileLaunching;
	public static String ThreadXDebug_ExceptionWhileUpdating;
	public static String ThreadXDebug_InvalidStartAddressExpr;
	public static String ThreadXDebug_InvalidBufferSizeExpr;
	public static String ThreadXDebug_BufferSizeExprResolvesTooLarge;
	public static String ThreadXDebug_BufferSizeExprEnteredTooLarge;
	public static String ThreadXDebug_SavingBuffer;
	public static String ThreadXDebug_DefaultCommandDescription;
	
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor keeps the class from being instantiated; it is used only through its
	 * static fields.
	 */
	private Messages() {
	}
}
