/*
 * Holds externalized strings: when the class first loads, its static block fills each public
 * WindowsRegistry field from the message bundle named by BUNDLE_NAME.
 */
package com.velrator.toolchainmgt.model;

import org.eclipse.osgi.util.NLS;

@Deprecated(forRemoval = true)
public class Messages extends NLS{
	private static final String BUNDLE_NAME = "com.velrator.toolchainmgt.model.messages"; //$NON-NLS-1$
	
	/**
	 * The ten fields are distinguished only by index, and each needs a matching key in that
	 * bundle's properties file.
	 */
	public static String WindowsRegistry_0;
	public static String WindowsRegistry_1;
	public static String WindowsRegistry_2;
	public static String WindowsRegistry_3;
	public static String WindowsRegistry_4;
	public static String WindowsRegistry_5;
	public static String WindowsRegistry_6;
	public static String WindowsRegistry_7;
	public static String WindowsRegistry_8;
	public static String WindowsRegistry_9;
	
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
