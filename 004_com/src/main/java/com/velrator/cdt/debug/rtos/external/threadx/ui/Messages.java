/*
 * Holds localized UI strings as public static fields. `NLS` fills them when the class loads,
 * taking values from the messages bundle in this package and matching each field to the property
 * key with the same name.
 */
package com.velrator.cdt.debug.rtos.external.threadx.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.debug.rtos.external.threadx.ui.messages"; //$NON-NLS-1$
	public static String ThreadXDebug_BufSize;
	public static String ThreadXDebug_BufSizeHint;
	public static String ThreadXDebug_BufStartAddress;
	public static String ThreadXDebug_Debugging;
	public static String ThreadXDebug_EnterBufSize;
	public static String ThreadXDebug_EnterBufStart;
	public static String ThreadXDebug_EnterValidSize;
	public static String ThreadXDebug_Path;
	public static String ThreadXDebug_PathTooltip;
	public static String ThreadXDebug_PathInvalid;
	public static String ThreadXDebug_SpecifyDebugOptions;
	public static String ThreadXDebug_UpdateExisting;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor means the class is only used through its static fields.
	 */
	private Messages() {
	}

}
