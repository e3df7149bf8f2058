/*
 * Uses the NLS pattern for the status texts. The static initializer fills each public static
 * String field from the key with the same name in the properties bundle named by BUNDLE_NAME. Most
 * entries come in label and tooltip pairs. Instances cannot be created.
 */
package com.velrator.cdt.dsf.ui.status;

import org.eclipse.osgi.util.NLS;

@Deprecated(forRemoval = true)
public class Messages extends NLS {
	/**
	 * This is a base name: NLS looks up messages.properties and locale variants of it in this
	 * package.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.dsf.ui.status.messages"; //$NON-NLS-1$
	public static String DebugStatus_Launching;
	public static String DebugStatus_Suspended;
	public static String DebugStatus_Running;

	public static String DebugStatus_Terminated;
	public static String DebugStatus_Sleeping;
	public static String DebugStatus_Standby;
	public static String DebugStatus_Overrun;
	public static String DebugStatus_OverrunTooltip;

	public static String DebugStatus_DeepStandby;
	public static String DebugStatus_Reset;

	public static String DebugStatus_PowerOff;

	public static String DebugStatus_Secure;
	public static String DebugStatus_Secure_Tooltip;

	public static String DebugStatus_NonSecure;
	public static String DebugStatus_NonSecure_Tooltip;

	public static String DebugStatus_NonSecure_Callable;
	public static String DebugStatus_NonSecure_Callable_Tooltip;

	public static String SecureSetting_SecureDev;
	public static String SecureSetting_SecureDev_Tooltip;

	public static String SecureSetting_NonSecureDev;
	public static String SecureSetting_NonSecureDev_Tooltip;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Fields are only read statically, so instances are never needed.
	 */
	private Messages() {
	}
}
